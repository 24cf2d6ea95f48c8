/*
 * Shows a Material 3 confirmation dialog with one checkbox, composed only while showCheckBox is
 * true. Closing is left to the caller: outside dismissal and the cancel button both call
 * onDismiss, and confirm passes the current checkbox value to onConfirm, so the caller must flip
 * showCheckBox to hide it.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import yy.team.cht.R

@Composable
fun AlertDialogWithCheckBox(
    showCheckBox: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (check: Boolean) -> Unit,
    title: Int = R.string.delete_message,
    confirmText: Int = R.string.detail_action_mode_menu_delete,
    dismissText: Int = R.string.cancel,
    message: Int = R.string.are_you_sure_delete_message,
    defaultChecked: Boolean = true,
) {
    // When false nothing is composed, so the checkbox state is forgotten and starts again from
    // defaultChecked next time.
    if (showCheckBox) {
        // defaultChecked is read only when this state is first created; later changes to it are
        // ignored while the dialog stays shown.
        val checkedState = remember { mutableStateOf(defaultChecked) }
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = {
                Button(
                    onClick = { onConfirm.invoke(
                        checkedState.value
                    ) }
                ) {
                    Text(text = stringResource(confirmText))
                }
            },
            dismissButton = {
                Button(
                    onClick = onDismiss
                ) {
                    Text(text = stringResource(dismissText))
                }
            },
            title = { Text(text = stringResource(title)) },
            text = {
                Row(horizontalArrangement = Arrangement.Start, verticalAlignment = Alignment.Top) {
                    // Toggles write into checkedState, which the confirm button reads at click
                    // time.
                    Checkbox(
                        checked = checkedState.value, onCheckedChange = { checkedState.value = it },
                    )
                    Text(
                        text = stringResource(message),
                        modifier = Modifier.align(Alignment.CenterVertically)
                    )
                }
            },
        )
    }
}
