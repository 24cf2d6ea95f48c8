/*
 * Builds the Compose modifiers that lay out and style chat message bubbles. createMessageModifier
 * and createMessageBaseModifier are the entry points, and isOwn picks one of two mirrored layouts.
 * Own messages are inset 17.dp at the start and 7.dp at the end, and other messages the reverse,
 * so the two kinds sit on opposite sides. The full variants add a rounded 3.dp background plus
 * click, long-click and double-click handling; the base variants give only padding, width and
 * minimum height. getButtonModifier is a separate full-width strip rounded only at the bottom.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.helpers

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.ui_model.MessageTypes

object MessageModifierHelper {
    val CORNER_SIZE = 1.dp

    @OptIn(ExperimentalFoundationApi::class)
    fun getYourMessageModifier(
        backgroundColor: Color,
        messageId: Long,
        messageText: String,
        onClick: (Long) -> Unit,
        onLongClick: (Long) -> Unit,
        onDoubleClick: (String) -> Unit
    ): Modifier {
        // Order matters here. Padding comes first so the background and click area sit inside the
        // insets, and the clip before combinedClickable keeps the press ripple inside the rounded
        // corners.
        return Modifier
            .padding(start = 17.dp, end = 7.dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 5.dp)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(3.dp)
            )
            .clip(RoundedCornerShape(3.dp))
            .combinedClickable(
                onClick = { onClick(messageId) },
                onLongClick = { onLongClick(messageId) },
                onDoubleClick = { onDoubleClick(messageText) }
            )
    }

    /**
     * Same layout as getYourMessageModifier without the background or clicks, so content built on
     * it lines up with a full own bubble.
     */
    fun getYourMessageBaseModifier(): Modifier {
        return Modifier
            .padding(start = 17.dp, end = 7.dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 5.dp)
    }

    @OptIn(ExperimentalFoundationApi::class)
    fun getOtherMessageModifier(
        backgroundColor: Color,
        messageId: Long,
        messageText: String,
        onClick: (Long) -> Unit,
        onLongClick: (Long) -> Unit,
        onDoubleClick: (String) -> Unit
    ): Modifier {
        return Modifier
            .padding(start = 7.dp, end = 17.dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 5.dp)
            .background(
                color = backgroundColor,
                shape = RoundedCornerShape(3.dp)
            )
            .clip(RoundedCornerShape(3.dp))
            .combinedClickable(
                onClick = { onClick(messageId) },
                onLongClick = { onLongClick(messageId) },
                onDoubleClick = { onDoubleClick(messageText) }
            )
    }

    fun getOtherMessageBaseModifier(): Modifier {
        return Modifier
            .padding(start = 7.dp, end = 17.dp)
            .fillMaxWidth()
            .defaultMinSize(minHeight = 5.dp)
    }



    /**
     * Only the bottom corners are rounded, by cornerSize; 0.dp leaves the 35.dp strip fully
     * square.
     */
    fun getButtonModifier(cornerSize:Dp) = Modifier
        .fillMaxWidth()
        .height(35.dp)
        .clip(RoundedCornerShape(bottomEnd = cornerSize, bottomStart = cornerSize))


    /* Unified Message Modifier */
    fun createMessageModifier(
        messageType: MessageTypes,
        colorScheme: ColorScheme,
        messageId: Long,
        messageText: String,
        isOwn: Boolean,
        onClick: (Long) -> Unit,
        onLongClick: (Long) -> Unit,
        onDoubleClick: (String) -> Unit
    ): Modifier {
        // The colour comes from the message type together with the passed scheme, so the same type
        // can differ between schemes.
        val backgroundColor = messageType.getBackgroundColor(colorScheme)
        return if (isOwn) {
            getYourMessageModifier(backgroundColor, messageId, messageText, onClick, onLongClick, onDoubleClick)
        } else {
            getOtherMessageModifier(backgroundColor, messageId, messageText, onClick, onLongClick, onDoubleClick)
        }
    }

    fun createMessageBaseModifier(isOwn: Boolean): Modifier {
        return if (isOwn) getYourMessageBaseModifier() else getOtherMessageBaseModifier()
    }
}
