package io.caldemex.ntfy.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Room maps this class to the table named "ChannelsEntity", the same name every query uses.
 */
@Entity(
    tableName = "ChannelsEntity"
)
data class ChannelsEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val connection: Long = 0,
    val address: String = "",
    val lastActive:Long = 0,
    val totalCount:Int = 0,
    val mutedUntil:Long = 0,
    val autoDelete: Long = 0,
    val newCount: Int = 0,
    val newCountShow:Boolean = true,
    val displayName : String? = null,
    val type:String = "",
    val iCanSend:Boolean = true,
    val myName :String ="",
    val archived:Int =0,
    val favorite:Int =0,
    val visible:Int =0,
    val myid: Int = -1,
    val folder: String = ""

)
