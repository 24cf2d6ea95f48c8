/*
 * LogDao implementation that holds the Room database; it defines no queries and needs no
 * converters.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

class LogDao_Impl(
    private val __db: RoomDatabase
) : LogDao {
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
