/*
 * Shows a dialog whose body reuses the home search list, while the caller owns opening, closing,
 * the search callback and the handling of a picked item. The dialog holds only the query text and
 * passes it, along with the caller's callbacks, to HomeSearchListItems. onStart fires when the
 * dialog appears.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingItem
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.ui_compose.screens.home.folder.HomeSearchListItems
import kotlinx.coroutines.flow.StateFlow
import yy.team.cht.R

@Composable
fun SearchAlertDialog(
    openDialog: Boolean,
    onStart: () -> Unit,
    onDismiss: () -> Unit,
    title: Int = R.string.choose_base_folder,
    drawerSearchFlow: StateFlow<SearchDrawingItem>,
    onSearchItemClicked: (SearchDrawingModel) -> Unit,
    onSearch: (String) -> Unit,
) {
    // This is remembered outside the openDialog check, so the typed query survives closing and
    // reopening the dialog as long as this composable stays in the composition.
    val search = remember {
        mutableStateOf("")
    }
    if (openDialog) {
        // With a constant key, onStart runs once each time the dialog enters composition. That
        // means it runs on every switch of openDialog from false to true, but not on ordinary
        // recompositions.
        LaunchedEffect(null) {
            onStart()
        }
        // Both button slots are empty, so the dialog can close only through onDismissRequest or
        // the list's onBack, and both of these lead to onDismiss.
        AlertDialog(
            onDismissRequest = onDismiss,
            confirmButton = { },
            dismissButton = { },
            title = {
                Text(stringResource(title))
            },
            text = {
                // Search edit state changes are ignored inside the dialog
                val updateListeningFn: (Boolean) -> Unit = remember {
                    { _ ->
                    }
                }
                val dismissFn =
                    remember(onDismiss) {
                        { onDismiss() }
                    }
                HomeSearchListItems(
                    textField = search,
                    onSearch = onSearch,
                    changeExpandedState = updateListeningFn,
                    onSearchItemClicked = onSearchItemClicked,
                    drawerSearchFlow = drawerSearchFlow,
                    onBack = dismissFn,
                    isShowKeyboard = false,
                )
            },
            containerColor = MaterialTheme.colorScheme.surface,
        )
    }
}
