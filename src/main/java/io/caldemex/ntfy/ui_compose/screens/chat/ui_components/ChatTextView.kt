/*
 * Renders message text in a classic TextView inside Compose so that web URLs become clickable
 * links, and reports the measured line count back to the caller so it can offer expand or
 * collapse. The view is built once in factory, and update reapplies the text color and line limit
 * on each recomposition.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import android.text.method.LinkMovementMethod
import android.text.util.Linkify
import android.widget.TextView
import androidx.compose.foundation.layout.absoluteOffset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.unit.dp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.text.util.LinkifyCompat
import io.caldemex.ntfy.models.ui_model.MessageData

@Composable
fun LinkifyTextView(
    messageData: MessageData,
    bottomPadding: Int,
    maxLines: Int,
    textColor: Color,
    startPadding: Int = 10,
    endPadding: Int = 10,
    lineCount: Int,
    isExpanded: Boolean,
    updateLineCount: (Int) -> Unit,
    updateExpandedState: (Boolean) -> Unit
) {
    AndroidView(
        factory = { context ->
            TextView(context).apply {
                text = messageData.messageText
                textSize = 13f
                // setPadding takes pixels, while the modifier below treats bottomPadding as dp.
                setPadding(
                    startPadding, 0, endPadding, bottomPadding
                )
                // When the layout is affected, determine how many lines are needed
                // So that the ability to enlarge or shrink the TextView only appears then
                addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
                    if (lineCount == -1) {
                        // A lineCount of -1 means the count has not been reported yet. The
                        // expanded-state callback runs only when the text needs more than
                        // maxLines, and it passes the message's stored isExpanded flag.
                        val totalLines = this.lineCount
                        updateLineCount(totalLines)
                        if (totalLines > maxLines) {
                            updateExpandedState(messageData.isExpanded)
                        }
                    }
                }
                // Links are added after the text is set, and LinkMovementMethod is what makes the
                // URL spans respond to taps.
                LinkifyCompat.addLinks(this, Linkify.WEB_URLS)
                movementMethod = LinkMovementMethod.getInstance()
            }
        },
        modifier = Modifier
            .padding(top = 0.dp, bottom = bottomPadding.dp)
            .absoluteOffset(y = (-5).dp),
        update = { textView ->
            textView.setTextColor(textColor.toArgb())
            textView.maxLines = if (isExpanded) Integer.MAX_VALUE else maxLines
        }
    )
}
