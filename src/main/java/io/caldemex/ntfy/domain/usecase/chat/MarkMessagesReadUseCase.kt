/*
 * Clears a channel's new-message counter through the channel repository. The invoke method also
 * updates the read state of that channel's messages.
 */
package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.repository.ChannelRepository
import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase

class MarkMessagesReadUseCase(
    private val messagesRepository: MessagesRepository,
    private val channelRepository: ChannelRepository
) : IMarkMessagesReadUseCase {

    override suspend fun invoke(
        channelAddress: String,
        channelId: Long
    ) {
        channelRepository.resetNewMessagesCount(channelId)
        // Runs after the counter reset and is keyed by address, not id. The two are never checked
        // against each other.
        messagesRepository.markMessagesReadByChannelAddress(channelAddress, false)
    }

    override suspend fun resetNewMessagesCount(
        channelId: Long
    ) {
        channelRepository.resetNewMessagesCount(channelId)
    }
}
