/*
 * A Compose confirm dialog whose title, message and two button labels all come from string
 * resources. The composable keeps no state of its own. The caller owns the visible flag and must
 * set showDialog to false in its callbacks to close the dialog.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

/**
 * Compose twin of ui_view/AlertDialogClassic: a title, a message and confirm/dismiss buttons.
 * Nothing is drawn while showDialog is false.
 */
@Composable
fun AlertClassic(
    showDialog: Boolean,
    onDismissTap: () -> Unit,
    onConformTap: () -> Unit,
    @StringRes dialogTitle: Int,
    @StringRes completeText: Int,
    @StringRes notCompleteText: Int,
    @StringRes dialogTextResourseId: Int,
) {
    if (showDialog) {
        // Tapping outside the dialog or pressing back calls the same onDismissTap as the dismiss
        // button.
        AlertDialog(
            onDismissRequest = onDismissTap,
            confirmButton = {
                Button(onClick = onConformTap) {
                    Text(text = stringResource(completeText))
                }
            },
            dismissButton = {
                Button(onClick = onDismissTap) {
                    Text(text = stringResource(notCompleteText))
                }
            },
            title = { Text(text = stringResource(dialogTitle)) },
            text = { Text(text = stringResource(dialogTextResourseId)) },
        )
    }
}
