package io.caldemex.ntfy.db.converters

import androidx.room.TypeConverter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type

class Converters {
    private val gson = Gson()

    /**
     * Gson returns null for a null string; numbers come back as Double because the element type is
     * Any.
     */
    @TypeConverter
    fun toActionList(value: String?): List<Any>? {
        val listType: Type = object : TypeToken<List<Any>>() {}.type
        return gson.fromJson(value, listType)
    }

    @TypeConverter
    fun fromActionList(list: List<Any>?): String {
        return gson.toJson(list)
    }
}
