/*
 * Renders a Material 3 top app bar whose title follows a StateFlow of strings in light font
 * weight, with the caller's composable in the actions slot and the modifier applied to the bar.
 */
package io.caldemex.ntfy.ui_compose.sreen_components.top_bars

import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.flow.StateFlow

@Composable
fun TopAppBarClassic(
    currentTitle: StateFlow<String>,
    modifier: Modifier = Modifier,
    actionButtons: @Composable () -> Unit
) {
    // Collecting as State makes each new title emission recompose the title text.
    val collectCurrentTitle = currentTitle.collectAsState()

    TopAppBar(
        modifier = modifier,
        title = {
            Text(
                text = collectCurrentTitle.value,
                fontWeight = FontWeight.Light
            )
        },
        actions = { actionButtons() }
    )
}
