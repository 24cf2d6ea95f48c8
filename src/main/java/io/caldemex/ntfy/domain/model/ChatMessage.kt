package io.caldemex.ntfy.domain.model

/**
 * A chat message on the chat screen is the domain Message.
 */
typealias ChatMessage = Message
