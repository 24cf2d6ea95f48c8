package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICountUnreadMessagesUseCase
import io.caldemex.ntfy.models.ui_model.MessageData

class CountUnreadMessagesUseCase : ICountUnreadMessagesUseCase {

    override fun invoke(messages: List<MessageData>): Int {
        // Counts messages whose isReadable is false; an empty list gives 0.
        return messages.count { !it.isReadable }
    }
}
