/*
 * Deletes stored messages by handing the whole list of ids to the messages repository in a single
 * call.
 */
package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesUseCase

class DeleteMessagesUseCase(
    private val messagesRepository: MessagesRepository
) : IDeleteMessagesUseCase {

    override suspend fun deleteMessagesById(
        messageIds: List<Long>
    ) {
        messagesRepository.deleteMessages(messageIds)
    }
}
