/*
 * Declares a suspending load of a chat's channel, messages and title by id, which may return null.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces

import io.caldemex.ntfy.domain.model.Channel
import io.caldemex.ntfy.domain.model.ChatMessage

interface IInitChatScreenUseCase {
    data class InitData(
        val channel: Channel,
        val messages: List<ChatMessage>,
        val title: String
    )

    suspend fun initChatById(chatId: Long): InitData?
}
