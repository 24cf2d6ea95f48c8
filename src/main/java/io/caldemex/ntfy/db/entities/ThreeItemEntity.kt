package io.caldemex.ntfy.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One folder of the tree; activeState 0 means the folder is open.
 */
@Entity(tableName = "threeItemEntity")
data class ThreeItemEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val uniqueId: String,
    val name: String,
    val activeState: Int
)
