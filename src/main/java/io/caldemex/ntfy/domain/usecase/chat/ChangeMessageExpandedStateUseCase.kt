/*
 * Forwards expand and collapse changes for chat messages to the messages repository, either for
 * one message by id or for all of them at once.
 */
package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IChangeMessageExpandedStateUseCase

class ChangeMessageExpandedStateUseCase(
    private val messagesRepository: MessagesRepository
) : IChangeMessageExpandedStateUseCase {

    override suspend fun changeExpanded(
        messageId: Long,
        expanded: Boolean
    ) {
        messagesRepository.changeExpandedState(messageId, expanded)
    }

    /**
     * Only the flag is passed, with no id or channel, so the repository decides which messages
     * change.
     */
    override suspend fun changeAllExpanded(
        expanded: Boolean
    ) {
        messagesRepository.changeAllExpandedState(expanded)
    }
}
