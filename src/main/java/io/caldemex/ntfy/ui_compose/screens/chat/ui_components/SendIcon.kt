/*
 * Draws the arrow_right_24dp drawable as a 24dp icon labeled "Send" for accessibility, tinted with
 * the Material theme's onSecondary color.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import yy.team.cht.R

@Composable
fun SendIcon() {
    // The tint is read from MaterialTheme during composition, so a color scheme change recolors
    // the icon.
    Icon(
        painter = painterResource(R.drawable.arrow_right_24dp),
        contentDescription = "Send",
        modifier = Modifier.size(24.dp),
        tint = MaterialTheme.colorScheme.onSecondary
    )
}
