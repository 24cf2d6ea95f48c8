/*
 * Draws a chat input bar: a rounded text box that grows with its content, with a round send button
 * beside it. The typed text is local saveable state. It is replaced by every value that
 * `defaultTextFlow` emits, and each edit is reported through `saveCurrentText`. Tapping send with
 * non-blank text passes the text and the hosting `ComponentActivity` to `sendButtonClickListener`,
 * then empties the box.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import androidx.activity.ComponentActivity
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import io.caldemex.ntfy.util.getActivity
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import yy.team.cht.R

@Composable
fun InputTextField(
    modifier: Modifier = Modifier,
    sendButtonClickListener: (message: String, activity: ComponentActivity) -> Unit,
    saveCurrentText: (message: String) -> Unit,
    defaultTextFlow: StateFlow<String>
) {
    // `rememberSaveable` keeps the draft across activity recreation, but the collector below
    // overwrites it with the flow's current value once composition starts.
    var text by rememberSaveable { mutableStateOf("") }

    val context = LocalContext.current

    // The `Unit` key starts this collector once, when the composable enters composition. A
    // `StateFlow` emits its current value to a new collector right away, so the box first shows
    // whatever the flow holds.
    LaunchedEffect(Unit) {
        launch {
            defaultTextFlow.collect { text = it }
        }
    }

    val colorScheme = MaterialTheme.colorScheme

    // The bar is at least 56 dp tall, and its height stops growing at 170 dp however many lines
    // are typed.
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 56.dp, max = 170.dp),
        color = colorScheme.surface,
        tonalElevation = 3.dp
    ) {
        // Bottom alignment keeps the send button level with the last line as the text box grows
        // upward.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Bottom,
        ) {

            // Text Field
            Box(
                modifier = Modifier
                    .weight(1f)
                    .heightIn(min = 40.dp)
                    .background(colorScheme.surfaceContainerHigh, RoundedCornerShape(20.dp))
                    .padding(horizontal = 16.dp, vertical = 10.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                val onSurface = colorScheme.onSurface
                val onSurfaceVariant = colorScheme.onSurfaceVariant

                // Every keystroke updates the local state and calls `saveCurrentText` with the
                // full new text. Clearing the box after a send changes `text` directly, so it goes
                // through neither step.
                BasicTextField(
                    value = text,
                    onValueChange = {
                        text = it
                        saveCurrentText(it)
                    },
                    textStyle = TextStyle(
                        color = onSurface, fontSize = 16.sp, lineHeight = 20.sp),
                    cursorBrush = SolidColor(colorScheme.primary),
                    modifier = Modifier
                        .fillMaxWidth(),
                    decorationBox = { innerTextField ->
                        Box(contentAlignment = Alignment.TopStart) {
                            // The placeholder is shown only while the text is empty. It sits in
                            // the same top-start box as the real field, so the cursor appears over
                            // it.
                            if (text.isEmpty()) {
                                Text(
                                    stringResource(R.string.enter_message),
                                    style = TextStyle(
                                        color = onSurfaceVariant, fontSize = 16.sp),
                                )
                            }
                            innerTextField()
                        }
                    }
                )
            }

            // Send Button
            IconButton(
                onClick = {
                    if (text.isNotBlank()) {
                        // If no activity can be found from the context, the listener is skipped.
                        // The next line still runs, so the text is cleared anyway. Whitespace-only
                        // input fails the blank check, so it neither sends nor clears.
                        context.getActivity()?.let { sendButtonClickListener(text, it) }
                        text = ""
                    }
                },
                modifier = Modifier
                    .padding(start = 8.dp)
                    .size(40.dp)
                    .background(colorScheme.secondary, RoundedCornerShape(20.dp))
            ) {
                SendIcon()
            }
        }
    }
}
