/*
 * Compose button for a chat screen that fades in and out with its show flag and overlays an unread
 * counter. The count comes from a StateFlow, so the badge recomposes on each new value, while the
 * caller owns both the click action and visibility.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.material3.Badge
import androidx.compose.material3.BadgedBox
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.res.painterResource
import kotlinx.coroutines.flow.StateFlow
import yy.team.cht.R

/**
 * Scroll-to-bottom button, shown while show is true; a badge carries the unread count when above
 * zero.
 */
@Composable
fun RevertButton(
    show: Boolean,
    onClick: () -> Unit,
    unreadMessagesCount: StateFlow<Int>
) {
    // collectAsState starts from the StateFlow's current value and keeps collecting while the
    // composable is in the composition, so the badge is correct from the first frame.
    val unreadCount by unreadMessagesCount.collectAsState()
    AnimatedVisibility(visible = show, enter = fadeIn(), exit = fadeOut()) {
        BadgedBox(
            badge = {
                if (unreadCount > 0) {
                    // At zero or below no Badge is composed at all, so only the button shows.
                    Badge { Text(text = unreadCount.toString()) }
                }
            }
        ) {
            FloatingActionButton(onClick = onClick) {
                Icon(
                    painter = painterResource(R.drawable.keyboard_arrow_down_24dp),
                    contentDescription = null
                )
            }
        }
    }
}
