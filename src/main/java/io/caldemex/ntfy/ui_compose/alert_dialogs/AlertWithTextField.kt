/*
 * Shows a modal dialog with one text field and passes the typed text to onConfirm when the confirm
 * button is pressed. The caller controls visibility through show. While it is false nothing is
 * composed, so the field's state is dropped and rebuilt from initialText on the next appearance.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import androidx.annotation.StringRes
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.android.awaitFrame
import yy.team.cht.R

@Composable
fun AlertDialogWithText(
    show: Boolean,
    onDismiss: () -> Unit,
    onConfirm: (text: String) -> Unit,
    initialText: String = "",
    @StringRes title: Int = R.string.create_dialog,
    @StringRes confirmText: Int = R.string.ok,
    @StringRes dismissText: Int = R.string.cancel,
    @StringRes placeholder: Int = R.string.enter_dialog_name,
) {
    if(show) {
    // The caret starts after the last character, so "abc" gives selection 3..3. Without a remember
    // key, changes to initialText while the dialog is shown are ignored.
    var text by remember { mutableStateOf(TextFieldValue(initialText, selection = TextRange(initialText.length))) }
    val focusRequester = remember { FocusRequester() }

    // The key is the remembered requester, which stays the same while the dialog is shown, so
    // focus is requested once per appearance.
    LaunchedEffect(focusRequester) {
        awaitFrame() // Waiting for the element to appear before setting focus
        focusRequester.requestFocus()
    }

    // Neither button hides the dialog itself; the caller must set show to false.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { Button(onClick = { onConfirm(text.text) }) { Text(stringResource(confirmText)) } },
        dismissButton = { Button(onClick = onDismiss) { Text(stringResource(dismissText)) } },
        title = { Text(stringResource(title)) },
        text = {
            OutlinedTextField(value = text, onValueChange = { text = it }, modifier = Modifier.focusRequester(focusRequester), label = { Text(stringResource(placeholder)) }, maxLines = 1) 
        }
    )
    }
}
