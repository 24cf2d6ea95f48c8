/*
 * Draws a full-width bottom bar of icon buttons for the Home, Favorite and Mails destinations and
 * tints the one whose route matches the given navigation. A click only reports the chosen item
 * through navigateTo, so the caller does the navigating and must pass the new current navigation
 * back for the highlight to move.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.ui_model.Navigation

@Composable
fun MainBottomBar(
    navigation: Navigation?,
    navigateTo: (Navigation) -> Unit,
    modifier: Modifier = Modifier
) = Row(modifier = modifier
    .fillMaxWidth()
    .background(MaterialTheme.colorScheme.surface),
    horizontalArrangement = Arrangement.SpaceEvenly,
    verticalAlignment = Alignment.Top
){
    // The list order sets the left-to-right order of the buttons.
    val bottomNavItems = listOf(
        Navigation.Home, Navigation.Favorite, Navigation.Mails
    )
    // A null navigation matches no route, so every icon then uses onSurface.
    bottomNavItems.forEach { item ->
        val color =
            if (navigation?.route == item.route) MaterialTheme.colorScheme.onPrimary else MaterialTheme.colorScheme.onSurface
        IconButton(
            onClick = { navigateTo(item) }, modifier = Modifier.padding(4.dp)
        ) {
            // The route string doubles as the accessibility label.
            Icon(
                painter = painterResource(id = item.iconId),
                contentDescription = item.route,
                tint = color
            )
        }
    }
}
