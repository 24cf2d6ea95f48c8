package io.caldemex.ntfy.domain.usecase.chat

import androidx.paging.PagingData
import androidx.paging.cachedIn

import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetPagedMessagesUseCase
import io.caldemex.ntfy.domain.model.Message

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

class GetPagedMessagesUseCase(
    private val messagesRepository: MessagesRepository
) : IGetPagedMessagesUseCase {

    /**
     * cachedIn keeps loaded pages in the given scope, so collectors share them after configuration
     * changes until that scope is cancelled. Pages hold domain Messages: MessageData needs Compose
     * modifiers and click callbacks, so the UI maps them (see MessageConverter).
     */
    override fun getPagedMessages(
        channelAddress: String,
        scope: CoroutineScope
    ): Flow<PagingData<Message>> {
        return messagesRepository.getPagedMessages(channelAddress).cachedIn(scope)
    }

    /**
     * The result is whatever index the repository computes for that message within the channel's
     * list.
     */
    override suspend fun getMessagePositionById(
        channelAddress: String,
        messageId: Long
    ): Int {
        return messagesRepository.getMessagePositionById(channelAddress, messageId)
    }
}
