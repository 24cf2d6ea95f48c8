/*
 * Gathers what the chat screen needs when it opens: the channel by id, its messages and its title.
 * It then resets the channel's new-message count and returns the three values as InitData.
 */
package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.repository.ChannelRepository
import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IInitChatScreenUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase

class InitChatScreenUseCase(
    private val channelRepository: ChannelRepository,
    private val messagesRepository: MessagesRepository,
    private val getChannelTitleUseCase: IGetChannelTitleUseCase,
    private val markMessagesReadUseCase: IMarkMessagesReadUseCase
) : IInitChatScreenUseCase {

    override suspend fun initChatById(
        channelId: Long
    ): IInitChatScreenUseCase.InitData {
        // A missing channel throws IllegalStateException before any messages load or the count is
        // reset.
        val channel = channelRepository.getChannelById(channelId)
            ?: throw IllegalStateException("Channel not found: $channelId")
        val messages = messagesRepository.getMessagesByChannel(channelId)
        val title = getChannelTitleUseCase.getTitle(channelId)

        // Runs only after every read succeeds. Messages are not marked read here.
        markMessagesReadUseCase.resetNewMessagesCount(channelId)

        return IInitChatScreenUseCase.InitData(
            channel,
            messages,
            title
        )
    }
}
