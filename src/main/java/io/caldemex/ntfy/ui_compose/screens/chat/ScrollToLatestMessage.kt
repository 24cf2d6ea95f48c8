package io.caldemex.ntfy.ui_compose.screens.chat

import androidx.compose.foundation.lazy.LazyListState
import androidx.paging.compose.LazyPagingItems
import io.caldemex.ntfy.models.ui_model.MessageData

/**
 * Scrolls to the last loaded message and marks the chat's messages read; an empty list is left
 * as is.
 */
suspend fun scrollToLatestMessage(
    pagedMessages: LazyPagingItems<MessageData>,
    state: LazyListState,
    model: ChatScreenViewModel,
    dialogId: Long
) {
    // With itemCount 0, lastIndex is -1 and nothing happens.
    val lastIndex = pagedMessages.itemCount - 1
    if (lastIndex >= 0) {
        state.animateScrollToItem(lastIndex)
        // Runs only after the scroll animation completes. If the scroll is cancelled, the messages
        // are not marked read.
        model.markAllMessagesReadable(dialogId)
    }
}
