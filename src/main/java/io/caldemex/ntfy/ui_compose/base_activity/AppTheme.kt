package io.caldemex.ntfy.ui_compose.base_activity

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

/**
 * Material3 theme of the compose screens: the dark or light colour scheme. The roles that message
 * bubbles pair up (MessageTypes) are set so that each text reads on its background; onPrimary also
 * tints the selected bottom-bar tab on the surface, and filled buttons' text on primary.
 */
@Composable
fun AppTheme(dark: Boolean = isSystemInDarkTheme(), content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = if (dark) darkColorScheme(
            primary = Color(0xFFB0CCF5), onPrimary = Color(0xFF2F5A9E),
            primaryContainer = Color(0xFFF4F8FF), onPrimaryContainer = Color(0xFF1F4C8F),
            onTertiary = Color(0xFF1F5135), tertiaryContainer = Color(0xFFE2F3E6)
        ) else lightColorScheme(
            primary = Color(0xFF7A9FDB), onPrimary = Color(0xFF1F4C8F), primaryContainer = Color(0xFFE6EFFC),
            onTertiary = Color(0xFF1F5135), tertiaryContainer = Color(0xFFE2F3E6)
        ),
        content = content
    )
}
