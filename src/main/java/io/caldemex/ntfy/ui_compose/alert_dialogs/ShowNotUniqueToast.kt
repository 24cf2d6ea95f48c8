/*
 * Shows a short toast saying the name is not unique; confirmItem switches to the main thread
 * before calling it.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import android.content.Context
import android.widget.Toast
import yy.team.cht.R

internal fun showNotUniqueToast(context: Context) {
    Toast.makeText(
        context,
        R.string.is_not_unique_name,
        Toast.LENGTH_SHORT
    ).show()
}
