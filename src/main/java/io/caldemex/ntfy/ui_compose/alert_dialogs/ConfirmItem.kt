/*
 * Reads the typed name and awaits its uniqueness check, then either hands the name and selected
 * item type to onConfirm or shows a not-unique toast on the main thread.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.input.TextFieldValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun <T>confirmItem(
    scope: CoroutineScope,
    textField: MutableState<TextFieldValue>,
    itemTypeState: MutableState<T>,
    onConfirm: (String, T) -> Unit,
    isUniqueName: suspend (String) -> Boolean,
    context: Context
) {
    val name = textField.value.text
    val uniqueCheck = checkUniqueName(scope, name, isUniqueName = isUniqueName)
    // await suspends until the check finishes and rethrows any exception that isUniqueName throws.
    if (uniqueCheck.await()) {
        onConfirm(name, itemTypeState.value)
    } else {
        // Toasts must be shown from the main thread
        withContext(Dispatchers.Main) {
            showNotUniqueToast(context)
        }
    }
}
