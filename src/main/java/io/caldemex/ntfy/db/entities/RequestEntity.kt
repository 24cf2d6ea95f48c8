package io.caldemex.ntfy.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An outgoing request waiting in the queue until the server accepts it.
 */
@Entity
data class RequestEntity(
    @PrimaryKey(autoGenerate = true) val id: Long,
    val json: String,
    val systemJson: String
)
