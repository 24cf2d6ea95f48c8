/*
 * Renders one chat message bubble: a header row with sender and time, the linkified message body,
 * and an expand or collapse toggle when the body runs past maxLines. Expansion is held in local
 * state keyed by message id, reset from messageData.isExpanded whenever the two differ, and
 * reported back through changeExpandedState when toggled. The line count starts unknown and is
 * filled in by LinkifyTextView through its callback, which then decides whether the toggle shows.
 * Colors come from a MessageTypes value picked by highlight and ownership.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.caldemex.ntfy.models.ui_model.MessageData
import io.caldemex.ntfy.models.ui_model.MessageTypes
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.LinkifyTextView
import io.caldemex.ntfy.util.toInt
import yy.team.cht.R

@Composable
fun MessageItem(
    messageData: MessageData,
    modifier: Modifier = Modifier,
    changeExpandedState: (Long, Boolean) -> Unit,
    spacing: Dp = 4.dp,
    maxLines: Int,
    highlighted: Boolean = messageData.isHighlighted
) {
    // Keyed on the id, so a recycled slot showing another message starts again from that message's
    // model value instead of keeping the old toggle.
    val expanded = remember(messageData.id) { mutableStateOf(messageData.isExpanded) }
    // Minus one stands for not yet measured; it never exceeds a non-negative maxLines, so the
    // toggle stays hidden until LinkifyTextView reports a real count.
    val lineCount = remember(messageData.id) { mutableIntStateOf(-1) }

    if(expanded.value != messageData.isExpanded) {// keep the local state in sync with the model
        expanded.value = messageData.isExpanded
    }
    // Highlight wins over ownership: your own highlighted message gets HIGHLIGHTED_MESSAGE, not
    // YOUR_MESSAGE.
    val types = remember(messageData.isYourMessage, highlighted) {
        when {
            highlighted -> MessageTypes.HIGHLIGHTED_MESSAGE
            messageData.isYourMessage -> MessageTypes.YOUR_MESSAGE
            else -> MessageTypes.INTERLOCUTOR_MESSAGE
        }
    }

    val backgroundColor = types.backgroundColor
    val shape = RoundedCornerShape(3.dp)

    // The caller's modifier goes first, then generalModifier; background and clip share the same
    // 3dp shape, so the click ripple stays inside the rounded corners. Long and single clicks pass
    // the id, while a double click passes the message text.
    Column(
        modifier = modifier.then(messageData.generalModifier)
            .background(backgroundColor, shape)
            .clip(shape)
            .combinedClickable(
                onLongClick = { messageData.onLongClick(messageData.id)},
                onDoubleClick = { messageData.onDoubleClick(messageData.messageText)},
                onClick = { messageData.onClick(messageData.id) }),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        InfoTextItem(
            sender = messageData.sender,
            timeAndData = messageData.timeAndData,
            modifier = messageData.infoTextModifier,
        )
        val spacingPx = spacing.toInt()
        LinkifyTextView(
            messageData = messageData,
            bottomPadding = spacingPx,
            maxLines = maxLines,
            textColor = types.messageTextColor,
            lineCount = lineCount.intValue,
            isExpanded = expanded.value,
            updateLineCount = { value ->
                lineCount.intValue = value
            },
            updateExpandedState = { isExpanded ->
                expanded.value = isExpanded
            }
        )

        // Example: with maxLines 5, a measured count of 8 shows the toggle, while a count of 5 or
        // the unmeasured minus one does not.
        if (lineCount.intValue > maxLines) {
            Text(
                text = stringResource(
                    if (expanded.value) R.string.collapse_message else R.string.expand_message
                ),
                modifier = messageData.buttonModifier.clickable {
                    // The local value is flipped first, so the callback receives the state now on
                    // screen.
                    expanded.value = !expanded.value
                    changeExpandedState.invoke(messageData.id, expanded.value)
                },
                color = types.infoTextColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                maxLines = 1,
            )
        }
    }
}

/**
 * Header row; SpaceBetween pushes sender and time to opposite ends once the caller's modifier
 * makes the row wider than both texts.
 */
@Composable
private fun InfoTextItem(sender: String, timeAndData: String, modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top
    ) {
        Text(
            text = sender,
            modifier = Modifier,
            color = Color(0xFF999999),
            fontSize = 12.sp
        )
        Text(
            text = timeAndData,
            modifier = Modifier,
            color = Color(0xFF999999),
            fontSize = 12.sp
        )
    }
}
