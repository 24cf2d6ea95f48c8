package io.caldemex.ntfy.domain.model

/**
 * Domain model representing a message with all its properties.
 */
data class Message(
    val id: Long,
    val channelId: Long,
    val uniqId: String,
    val timestamp: Long,
    val text: String,
    val autoDeleteAt: Long,
    val unread: Boolean,
    val userId: Int,
    val userName: String,
    val channelAddress: String,
    val isExpanded: Boolean
)
