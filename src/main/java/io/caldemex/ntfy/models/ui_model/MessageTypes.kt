/*
 * Maps each message kind to a background color, a message text color and an info text color,
 * mostly taken from the Material 3 color scheme. The composable getters read MaterialTheme during
 * composition, while getBackgroundColor takes a ColorScheme, so the background can be resolved
 * outside composition.
 */
package io.caldemex.ntfy.models.ui_model

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

enum class MessageTypes(private val id: Int) {
    NOT_SEND_MESSAGE(0),
    YOUR_MESSAGE(1),
    INTERLOCUTOR_MESSAGE(2),
    HIGHLIGHTED_MESSAGE(3);

    /**
     * Must be read inside a composable. getBackgroundColor gives the same mapping from a scheme
     * passed in.
     */
    val backgroundColor: Color
        @Composable
        get() = when (this) {
            // The unsent color stays fixed whatever the theme, unlike the other three entries.
            NOT_SEND_MESSAGE -> Color(0xFF743D36)
            YOUR_MESSAGE -> MaterialTheme.colorScheme.onTertiary
            INTERLOCUTOR_MESSAGE -> MaterialTheme.colorScheme.onPrimary
            HIGHLIGHTED_MESSAGE -> MaterialTheme.colorScheme.primaryContainer
        }

    fun getBackgroundColor(colorScheme: ColorScheme): Color =
        when (this) {
            NOT_SEND_MESSAGE -> Color(0xFF743D36)
            YOUR_MESSAGE -> colorScheme.onTertiary
            INTERLOCUTOR_MESSAGE -> colorScheme.onPrimary
            HIGHLIGHTED_MESSAGE -> colorScheme.primaryContainer
        }

    val messageTextColor: Color
        @Composable
        get() = when (this) {
            // Unsent and own messages share this text color, so only their backgrounds tell them
            // apart.
            NOT_SEND_MESSAGE -> MaterialTheme.colorScheme.tertiaryContainer
            YOUR_MESSAGE -> MaterialTheme.colorScheme.tertiaryContainer
            INTERLOCUTOR_MESSAGE -> MaterialTheme.colorScheme.primaryContainer
            // Highlighting swaps the interlocutor pair: a primaryContainer background with
            // onPrimary text.
            HIGHLIGHTED_MESSAGE -> MaterialTheme.colorScheme.onPrimary
        }

    /**
     * Same mapping as messageTextColor, case by case.
     */
    val infoTextColor: Color
        @Composable
        get() = when (this) {
            NOT_SEND_MESSAGE -> MaterialTheme.colorScheme.tertiaryContainer
            YOUR_MESSAGE -> MaterialTheme.colorScheme.tertiaryContainer
            INTERLOCUTOR_MESSAGE -> MaterialTheme.colorScheme.primaryContainer
            HIGHLIGHTED_MESSAGE -> MaterialTheme.colorScheme.onPrimary
        }
}
