package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import yy.team.cht.R

/**
 * Holds the icon lambda for a button as a singleton so the same instance is reused on every
 * composition.
 */
object `ComposableSingletons$RevertButtonKt` {
    /**
     * The icon has no content description, so accessibility services will not announce it.
     */
    @Suppress("PrivatePropertyName")
    internal val `lambda$1274794556`: @Composable RowScope.() -> Unit = {
        Icon(
            painter = painterResource(R.drawable.keyboard_arrow_down_24dp),
            contentDescription = null
        )
    }
}
