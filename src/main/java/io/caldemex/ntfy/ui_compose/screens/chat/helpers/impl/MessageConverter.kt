/*
 * Turns a domain Message into the MessageData that a chat row renders, working out ownership, the
 * sender label, the time text, the display type and the read state. The channel and callbacks are
 * fixed at construction. The highlight check is called for each message, so it reflects the
 * highlight state at the moment that message is converted.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.helpers.impl

import androidx.compose.material3.ColorScheme
import androidx.compose.ui.Modifier
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.domain.model.Channel
import io.caldemex.ntfy.domain.model.Message
import io.caldemex.ntfy.models.ui_model.MessageData
import io.caldemex.ntfy.models.ui_model.MessageTypes
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.MessageModifierHelper
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces.IMessageConverter
import io.caldemex.ntfy.util.convertToDateWithSeconds
import yy.team.cht.R

class MessageConverter(
    private val currentChannel: Channel,
    private val colorScheme: ColorScheme,
    private val isMessageHighlighted: (Long) -> Boolean,
    private val onClick: (Long) -> Unit,
    private val onLongClick: (Long) -> Unit,
    private val onDoubleClick: (String) -> Unit
) : IMessageConverter {

    override fun convertToMessageData(
        entity: Message,
        buttonModifier: Modifier,
        infoMessageModifier: Modifier
    ): MessageData {
        // The message counts as our own when userId is -1 or matches the channel's myId, and both
        // cases get the own-side label and modifier.
        val isMyMessage = entity.userId == -1 || entity.userId == currentChannel.myId
        // Messages whose unique id starts with "#" have not been confirmed by the server yet
        val messageTime = if (entity.uniqId.startsWith("#")) {
            "Отправка..."
        } else {
            convertToDateWithSeconds(entity.timestamp)
        }
        // Our own messages always show the "you" string resource, whatever name is stored.
        val userName = if (isMyMessage) {
            App.appContext.getString(R.string.you)
        } else {
            when (entity.userId) {
                // userId 0 gets the fixed label Message. Any other sender with an empty name falls
                // back to User plus the id, so userId 42 with no name shows User42.
                0 -> "Message"
                else -> entity.userName.ifEmpty { "User${entity.userId}" }
            }
        }
        val isHighlighted = isMessageHighlighted(entity.id)
        // Highlight outranks ownership, so a highlighted own message becomes HIGHLIGHTED_MESSAGE
        // rather than YOUR_MESSAGE.
        val messageType = when {
            isHighlighted -> MessageTypes.HIGHLIGHTED_MESSAGE
            isMyMessage -> MessageTypes.YOUR_MESSAGE
            else -> MessageTypes.INTERLOCUTOR_MESSAGE
        }
        val sideModifiers =
            MessageModifierHelper.createMessageBaseModifier(isOwn = isMyMessage)
        // isReadable is always true for own messages, so only other users' unread messages come
        // out as unreadable.
        return MessageData(
            id = entity.id,
            sender = userName,
            messageText = entity.text,
            messageType = messageType,
            timeAndData = messageTime,
            isYourMessage = isMyMessage,
            isHighlighted = isHighlighted,
            isExpanded = entity.isExpanded,
            isReadable = isMyMessage || !entity.unread,
            generalModifier = sideModifiers,
            buttonModifier = buttonModifier,
            infoTextModifier = infoMessageModifier,
            onClick = onClick,
            onLongClick = onLongClick,
            onDoubleClick = onDoubleClick
        )
    }
}
