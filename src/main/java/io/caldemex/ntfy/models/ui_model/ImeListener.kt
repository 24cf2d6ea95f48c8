/*
 * Reports as Compose state whether the on-screen keyboard is showing, so a composable reading it
 * recomposes when the keyboard opens or closes.
 */
package io.caldemex.ntfy.models.ui_model

import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.ime
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalDensity

@Composable
fun rememberImeState(): State<Boolean> {
    // remember has no keys, so the derived state made on the first composition keeps using this
    // density and inset object.
    val density = LocalDensity.current
    val ime = WindowInsets.ime
    // The keyboard counts as visible while its bottom inset is non-zero
    return remember { derivedStateOf { ime.getBottom(density) > 0 } }
}
