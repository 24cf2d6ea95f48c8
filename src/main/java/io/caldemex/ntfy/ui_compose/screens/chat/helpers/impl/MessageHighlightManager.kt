/*
 * Keeps the set of highlighted message ids and a highlight-mode flag as state flows, and pushes
 * that state into the chat screen model. Adding an id turns the mode on and removing the last id
 * turns it off, so through these calls the flag follows whether the set is non-empty. Item clicks
 * toggle ids only while the mode is on. updateMessagesWithHighlight then rewrites only the
 * messages whose type or highlight flag no longer match the set.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.helpers.impl

import androidx.compose.material3.ColorScheme
import io.caldemex.ntfy.models.ui_model.ChatScreenModel
import io.caldemex.ntfy.models.ui_model.MessageTypes
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.MessageModifierHelper
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces.IMessageHighlightManager
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MessageHighlightManager() : IMessageHighlightManager {
    private val _highlightedItems = MutableStateFlow<Set<Long>>(emptySet())
    override fun getHighlightedItems(): StateFlow<Set<Long>> =
        _highlightedItems.asStateFlow()
    private val _highlightMode = MutableStateFlow(false)
    override fun getHighlightMode(): StateFlow<Boolean> =
        _highlightMode.asStateFlow()
    override fun isMessageHighlighted(messageId: Long): Boolean {
        return messageId in _highlightedItems.value
    }

    override fun addHighlightedItem(messageId: Long) {
        // Set addition ignores duplicates, so adding an id that is already present leaves the set
        // unchanged but still makes sure the mode is on.
        _highlightedItems.value = _highlightedItems.value + messageId
        if (!_highlightMode.value) {
            _highlightMode.value = true
        }
    }

    fun removeHighlightedItem(messageId: Long) {
        _highlightedItems.value = _highlightedItems.value - messageId
        if (_highlightedItems.value.isEmpty()) {
            _highlightMode.value = false
        }
    }

    override fun clearHighlightedItems() {
        _highlightedItems.value = emptySet()
        _highlightMode.value = false
    }

    override fun handleMessageItemClick(
        messageId: Long,
        onUpdateRequired: () -> Unit
    ) {
        // Outside highlight mode, a click neither toggles anything nor calls onUpdateRequired, so
        // the first highlight has to come through addHighlightedItem.
        if (!_highlightMode.value) return
        if (isMessageHighlighted(messageId)) {
            removeHighlightedItem(messageId)
        } else {
            addHighlightedItem(messageId)
        }
        onUpdateRequired()
    }

    override fun updateMessagesWithHighlight(
        colorScheme: ColorScheme,
        currentModel: ChatScreenModel,
        onUpdateModel: (ChatScreenModel) -> Unit,
        onClick: (Long) -> Unit,
        onLongClick: (Long) -> Unit,
        onDoubleClick: (String) -> Unit
    ) {
        if (currentModel.data.isEmpty()) return
        val highlighted = _highlightedItems.value
        var modified = false
        val updated = currentModel.data.map { msg ->
            val newType = when {
                msg.id in highlighted -> MessageTypes.HIGHLIGHTED_MESSAGE
                msg.isYourMessage -> MessageTypes.YOUR_MESSAGE
                else -> MessageTypes.INTERLOCUTOR_MESSAGE
            }
            // Only mismatched messages are copied and given a rebuilt modifier. For example, with
            // highlighted set to {5}, message 5 still marked unhighlighted becomes
            // HIGHLIGHTED_MESSAGE, while unchanged messages keep their existing instances.
            if (msg.isHighlighted != (msg.id in highlighted) || msg.messageType != newType) {
                modified = true
                msg.copy(
                    messageType = newType,
                    isHighlighted = msg.id in highlighted,
                    generalModifier = MessageModifierHelper.createMessageModifier(
                        messageType = newType,
                        colorScheme = colorScheme,
                        messageId = msg.id,
                        messageText = msg.messageText,
                        isOwn = msg.isYourMessage,
                        onClick = onClick,
                        onLongClick = onLongClick,
                        onDoubleClick = onDoubleClick
                    )
                )
            } else {
                msg
            }
        }
        // The model callback fires only when at least one message changed, so a pass with nothing
        // to change triggers no update.
        if (modified) {
            onUpdateModel(currentModel.copy(data = updated))
        }
    }
}
