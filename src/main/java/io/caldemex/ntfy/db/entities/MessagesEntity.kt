/*
 * Defines the Room row for one stored message; passing id 0 lets Room generate it, and isExpanded
 * defaults to false.
 */
package io.caldemex.ntfy.db.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Columns take their property names, except chanelAddr, which is stored as channelAddr, so queries
 * must use that spelling.
 */
@Entity(
    tableName = "MessagesEntity")
/**
 * Room stores each message as a row in the "MessagesEntity" table.
 */
data class MessagesEntity(
    @PrimaryKey(autoGenerate = true) val id : Long,
    val channel : Long,
    val uniqId : String ,
    val timestamp : Long,
    val text  : String,
    val autoDeleteAt : Long,
    val unread :Boolean ,
    val userId : Int,
    val userName : String,
    @ColumnInfo(name = "channelAddr") val chanelAddr: String,
    val isExpanded : Boolean = false
)
