/*
 * Implements ChannelCategoryDao over a RoomDatabase, adding no members and needing no type
 * converters.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.RoomDatabase
import kotlin.reflect.KClass

class ChannelCategoryDao_Impl(
    private val __db: RoomDatabase
) : ChannelCategoryDao {
    companion object {
        fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
