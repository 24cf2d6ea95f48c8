/*
 * Keeps one LazyItemScope lambda in an object, so every caller reuses the same instance instead of
 * creating a new one.
 */
package io.caldemex.ntfy.ui_compose.screens.chat

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsChatScreen {
    // Small vertical gap used as a list item
    internal val spacerItem : @Composable (LazyItemScope.() -> Unit) = {
        Spacer(modifier = Modifier.height(2.dp))
    }
}
