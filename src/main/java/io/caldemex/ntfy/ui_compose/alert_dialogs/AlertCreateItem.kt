/*
 * Shows a dialog for entering a name for a new item of a given FolderTypes, with an optional
 * base-folder picker under the name field. While shown, it keeps the typed text and the type in
 * remembered state and focuses the field once a frame has been drawn. It also collects
 * editableItem so the picker button always shows the latest folder. Confirming passes both state
 * holders, isUniqueName, onConfirm and the context to confirmItem in an IO coroutine. Both dismiss
 * paths call onDismiss.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.android.awaitFrame
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import yy.team.cht.R

@Composable
fun AlertCreateItem(
    show: Boolean,
    isUniqueName: suspend (String) -> Boolean,
    onDismiss: () -> Unit,
    onConfirm: (name: String, type: FolderTypes) -> Unit,
    titleRes: Int = R.string.create_item,
    confirmRes: Int = R.string.ok,
    dismissRes: Int = R.string.cancel,
    hintRes: Int = R.string.enter_item_name,
    types: FolderTypes = FolderTypes.DIALOG,
    onOpenSearchClicked: () -> Unit,
    editableItem: StateFlow<Folder?>,   // currently chosen base folder
    // Shows the base folder picker below the name field.
    showFolderPicker: Boolean = false,
    onClearFolder: () -> Unit = {},
) {
    // All remembered state below exists only while show is true, so hiding and reshowing the
    // dialog starts again with an empty name and with typeState set back to types.
    if (show) {
        val scope = rememberCoroutineScope()
        val state = remember { mutableStateOf(TextFieldValue("")) }
        val typeState = remember { mutableStateOf(types) }
        // Each new emission from editableItem recomposes the dialog and relabels the picker
        // button.
        val folderState by editableItem.collectAsState()

        // Focus the name field after the first frame
        val requester = remember { FocusRequester() }
        LaunchedEffect(requester) {
            // Waiting one frame lets the field's focusRequester modifier attach first, because
            // requesting focus before then fails while the requester is bound to no node. Keyed on
            // the remembered requester, this runs once each time the dialog appears.
            awaitFrame()
            requester.requestFocus()
        }
        val context = LocalContext.current

        // Remembered against onDismiss so the dialog gets the same lambda across recompositions
        // until the caller passes a new callback.
        val onDismissRememberRequest = remember(onDismiss) { { onDismiss() } }

        // The keys are the values the lambda captures. state and typeState are passed as holders,
        // so confirmItem reads what the user typed at click time, not at remember time.
        val onConfirmClick = remember(scope, isUniqueName, onConfirm, context) {
            {
                // Runs off the main thread, so confirmItem must not touch composition directly;
                // each click starts a new job, so repeated taps can call confirmItem more than
                // once.
                scope.launch(Dispatchers.IO) {
                    confirmItem(
                        scope = this,
                        isUniqueName = isUniqueName,
                        textField = state,
                        itemTypeState = typeState,
                        onConfirm = onConfirm,
                        context = context
                    )
                }; Unit
            }
        }
        // Needs no keys because state is a remembered holder whose identity never changes.
        val onValueChange = remember { { n: TextFieldValue -> state.value = n } }

        AlertDialog(
            onDismissRequest = onDismissRememberRequest,
            confirmButton = {
                Button(onClick = onConfirmClick) {
                    Text(stringResource(id = confirmRes))
                }
            },
            dismissButton = {
                Button(onClick = onDismiss) {
                    Text(stringResource(id = dismissRes))
                }
            },
            title = {
                Text(stringResource(id = titleRes))
            },
            text = {
                Column {
                    OutlinedTextField(
                        value = state.value,
                        onValueChange = onValueChange,
                        modifier = Modifier.focusRequester(requester),
                        label = { Text(stringResource(id = hintRes)) },
                        maxLines = 1
                    )
                    if (showFolderPicker) {
                        // The cast expects editableItem to hold null or a
                        // UiFolderDrawingItemModel. Null gives a null name, and any other Folder
                        // subtype throws ClassCastException.
                        val folderName = (folderState as Folder.UiFolderDrawingItemModel?)?.folderName
                        // When no folder name is present, the button shows the choose_base_folder
                        // prompt instead.
                        val buttonText = folderName ?: stringResource(R.string.choose_base_folder)
                        Spacer(modifier = Modifier.height(15.dp))
                        Row(
                            horizontalArrangement = Arrangement.Start,
                            verticalAlignment = Alignment.Top
                        ) {
                            Button(onClick = { onOpenSearchClicked() }) {
                                Text(buttonText)
                            }
                            // The clear icon appears only when there is a non-empty name to clear.
                            // It just calls onClearFolder, and any change to editableItem comes
                            // from the caller.
                            if (!folderName.isNullOrEmpty()) {
                                Spacer(Modifier.width(5.dp))
                                // Drawn at 40% opacity so it looks secondary to the picker button.
                                IconButton(
                                    onClick = { onClearFolder() },
                                    content = {
                                        Icon(
                                            painter = painterResource(R.drawable.ic_close_grey600_24dp),
                                            contentDescription = stringResource(R.string.fui_cancel)
                                        )
                                    },
                                    modifier = Modifier.alpha(0.4f)
                                )
                            }
                        }
                    }
                }
            }
        )
    }
}
