/*
 * Shared text helper for empty-state and error messages, taking a string resource id rather than
 * raw text, with placement left to the caller's modifier.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.annotation.StringRes
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp

/**
 * text must be a valid string resource id; stringResource resolves it against the current
 * configuration on each recomposition.
 */
@Composable
fun TextEmptyError(@StringRes text: Int, modifier: Modifier = Modifier) {
    // Light 13sp centred text in a fixed grey colour.
    Text(
        text = stringResource(text),
        modifier = modifier,
        color = Color(0xFF777777),
        fontSize = 13.sp,
        fontWeight = FontWeight.Light,
        textAlign = TextAlign.Center
    )
}
