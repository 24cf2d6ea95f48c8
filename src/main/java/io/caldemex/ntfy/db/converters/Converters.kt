package io.caldemex.ntfy.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import io.caldemex.ntfy.db.entities.ActionEntity
import java.lang.reflect.Type

class Converters {
    private val gson = Gson()

    /**
     * Gson returns null for a null string; each element is read back as an ActionEntity.
     */
    @TypeConverter
    fun toActionList(value: String?): List<ActionEntity>? {
        val listType: Type = object : TypeToken<List<ActionEntity>>() {}.type
        return gson.fromJson(value, listType)
    }

    @TypeConverter
    fun fromActionList(list: List<ActionEntity>?): String {
        return gson.toJson(list)
    }
}
