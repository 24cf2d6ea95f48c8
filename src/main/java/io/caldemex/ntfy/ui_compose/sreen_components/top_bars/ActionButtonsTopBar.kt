/*
 * Shows the action icons for a dialog screen's top bar. DialogTopBarChatActions reads a Boolean
 * StateFlow and shows one of two rows: settings alone, or a trash button before settings. Each
 * button is an IconButton that only passes a TopBarIconTypes value to the caller's clickListener,
 * so the caller decides what every tap does. Icon tint is the theme's secondary color unless a
 * color is passed in.
 */
package io.caldemex.ntfy.ui_compose.sreen_components.top_bars

import androidx.annotation.DrawableRes
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.flow.StateFlow

import yy.team.cht.R

@Composable
fun DialogTopBarChatActions(
    isHighlightModeFlow: StateFlow<Boolean>,
    clickListener:(TopBarIconTypes) -> Unit
) {

    // collectAsState starts from the flow's current value and recomposes on each emission, so
    // switching highlight mode swaps the rows without the caller redrawing anything.
    val isHighlightMode by isHighlightModeFlow.collectAsState()

    if (isHighlightMode) {
        DialogTopBarActionsHighlight(clickListener)
    } else {
        DialogTopBarActionsNormal(clickListener)
    }
}

@Composable
private fun DialogTopBarActionsNormal(
    clickListener:(TopBarIconTypes) -> Unit,
    color: Color = MaterialTheme.colorScheme.secondary
) {
    // Icons are placed from the start edge and aligned to the top. The trailing 10dp Spacer adds a
    // gap after the last icon in both row variants.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // The third positional argument is iconRes. It replaces the default main_settings_icon
        // with dialog_settings_24, while a tap still reports DIALOG_SETTINGS.
        DialogSettingsButton(clickListener = clickListener,color=color,R.drawable.dialog_settings_24)
        Spacer(modifier = Modifier.width(10.dp))
    }
}

@Composable
private fun DialogTopBarActionsHighlight(
    clickListener:(TopBarIconTypes) -> Unit,
    color: Color = MaterialTheme.colorScheme.secondary
) {
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top,
    ) {
        // In highlight mode the trash icon comes first, so the settings icon follows it after a
        // 10dp gap.
        TrashButton(clickListener,color = color)
        Spacer(modifier = Modifier.width(10.dp))
        DialogSettingsButton(clickListener = clickListener,color=color,R.drawable.dialog_settings_24)
        Spacer(modifier = Modifier.width(10.dp))
    }
}


@Composable
private fun TrashButton(
    clickListener:(TopBarIconTypes) -> Unit,
    color: Color = MaterialTheme.colorScheme.secondary
) {

    // The listener receives only TRASH and no item data, so whatever is highlighted has to be
    // tracked by the caller.
    IconButton(onClick = {
        clickListener.invoke(TopBarIconTypes.TRASH)
    }) {
        Icon(
            painter = painterResource(id = R.drawable.ic_delete_white_20dp),
            contentDescription = "Delete",
            tint = color
        )
    }
}

@Composable
fun AddDialogButton(
    color: Color = MaterialTheme.colorScheme.secondary,
    clickListener:(TopBarIconTypes) -> Unit
) {
    IconButton(onClick = {
        clickListener.invoke(TopBarIconTypes.ADD_DIALOG)
    }) {
        Icon(
            painter = painterResource(id = R.drawable.add_chat_icon),
            contentDescription = "Add",
            tint = color
        )
    }
}

@Composable
fun AddFolderButton(
    color: Color = MaterialTheme.colorScheme.secondary,
    clickListener:(TopBarIconTypes) -> Unit
) {
    IconButton(onClick = {
        clickListener.invoke(TopBarIconTypes.ADD_DIALOG)
    }) {
        Icon(
            painter = painterResource(id = R.drawable.create_new_folder_24dp),
            contentDescription = "Add",
            tint = color
        )
    }
}

/**
 * With iconRes, callers can reuse this button with another drawable. The contentDescription and
 * the reported DIALOG_SETTINGS stay the same whichever icon is drawn.
 */
@Composable
fun DialogSettingsButton(
    clickListener:(TopBarIconTypes) -> Unit,
    color: Color = MaterialTheme.colorScheme.secondary,
    @DrawableRes iconRes: Int = R.drawable.main_settings_icon,
) {
    IconButton(onClick = {
        clickListener.invoke(TopBarIconTypes.DIALOG_SETTINGS)
    }) {
        Icon(
            painter = painterResource(id = iconRes),
            contentDescription = "MainSettings",
            tint = color
        )
    }
}

@Composable
fun DialogSearchButton(
    color: Color = MaterialTheme.colorScheme.secondary,
    clickListener:(TopBarIconTypes) -> Unit
) {
    // This button reports SEARCH and, like the other buttons here, holds no state of its own.
    IconButton(onClick = {
        clickListener.invoke(TopBarIconTypes.SEARCH)
    }) {
        Icon(
            painter = painterResource(id = R.drawable.search_17),
            contentDescription = "DialogSearchButton",
            tint = color
        )
    }
}
