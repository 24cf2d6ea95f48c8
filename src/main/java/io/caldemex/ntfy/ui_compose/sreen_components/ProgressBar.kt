/*
 * A fixed-size circular loading indicator shared by screens.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@Composable
fun CircleProgressBar(modifier: Modifier = Modifier) {
    // The 64dp size comes before the caller's modifier, so a later size from the caller cannot
    // change it.
    CircularProgressIndicator(modifier = Modifier.size(64.dp).then(modifier), strokeWidth = 8.dp)
}
