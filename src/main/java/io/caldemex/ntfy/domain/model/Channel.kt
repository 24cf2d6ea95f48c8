package io.caldemex.ntfy.domain.model

/**
 * Domain model representing a channel with all its properties.
 */
data class Channel(
    val id: Long,
    val connectionId: Long,
    val address: String,
    val lastActive: Long,
    val totalCount: Int,
    val mutedUntil: Long,
    val autoDelete: Long,
    val newCount: Int,
    val newCountShow: Boolean,
    val displayName: String?,
    val type: String,
    val iCanSend: Boolean,
    val myName: String,
    val archived: Int,
    val favorite: Int,
    val visible: Int,
    val myId: Int,
    val folder: String
)
