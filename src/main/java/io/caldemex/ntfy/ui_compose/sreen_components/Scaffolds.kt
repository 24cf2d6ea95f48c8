/*
 * Builds a Material 3 screen whose top bar shows a light-weight title text followed by
 * caller-supplied title content and action items. The scaffold's padding values go straight to the
 * screen content, so the body can inset itself below the bar.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight

/**
 * Both optional slots default to empty lambdas, so passing only the title and screen content gives
 * a bare bar.
 */
@Composable
fun ScaffoldWithActions(
    title: String,
    screenContent: @Composable (PaddingValues) -> Unit,
    actions: @Composable () -> Unit = { },
    titleContent: @Composable () -> Unit = { },
    ) {
    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Row(
                        horizontalArrangement = Arrangement.Center,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The text centers itself vertically, overriding the row's Top alignment,
                        // while titleContent stays top-aligned.
                        Text(
                            text = title,
                            modifier = Modifier.align(Alignment.CenterVertically),
                            fontWeight = FontWeight.Light
                        )
                        // Drawn after the text in the same row, so it sits to the title's right.
                        titleContent()
                    }
                },
                actions = {
                    actions()
                },
            )
        },
        content = { paddingValues ->
            screenContent(paddingValues)
        }
    )
}
