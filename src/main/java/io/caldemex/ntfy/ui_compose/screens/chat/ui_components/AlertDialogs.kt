/*
 * Shows the delete-message dialog, driven by a shared MutableState flag, and passes the checkbox
 * result to the delete callback.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import io.caldemex.ntfy.ui_compose.alert_dialogs.AlertDialogWithCheckBox
import io.caldemex.ntfy.util.getActivity

@Composable
fun DeleteMessageAlert(
    isShowDeleteMessageAlertDialog: MutableState<Boolean>,
    context: Context,
    deleteMessages: (Boolean, ComponentActivity) -> Unit
) {
    AlertDialogWithCheckBox(
        isShowDeleteMessageAlertDialog.value,
        { isShowDeleteMessageAlertDialog.value = false },
        { checked ->
            isShowDeleteMessageAlertDialog.value = false
            // Both dismiss and confirm close the dialog first. If the context resolves to no
            // activity, the deletion is dropped without any notice.
            val activity = context.getActivity()
            if (activity != null) {
                deleteMessages.invoke(checked, activity)
            }
        }
    )
}
