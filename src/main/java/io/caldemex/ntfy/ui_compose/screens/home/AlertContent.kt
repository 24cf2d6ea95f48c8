/*
 * Shows the home screen's five dialogs (search, create channel, create folder, delete and rename)
 * from a single alert-state flow in HomesViewModel. AlertContent reads the flow's current type and
 * copies that state into the matching remembered holder. It then passes each holder's visibility
 * to that dialog's private composable. Every dialog callback only calls back into the view model,
 * which updates the flow and drives the next recomposition. The create dialogs can open search on
 * top of themselves, and picking a search result sets the view model's editable item, which those
 * dialogs receive as editableItem.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import io.caldemex.ntfy.models.enums.AlertDialogTypes
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.AlertState
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.ui_compose.alert_dialogs.AlertCreateItem
import io.caldemex.ntfy.ui_compose.alert_dialogs.AlertDialogWithCheckBox
import io.caldemex.ntfy.ui_compose.alert_dialogs.AlertDialogWithText
import io.caldemex.ntfy.ui_compose.alert_dialogs.SearchAlertDialog
import yy.team.cht.R

@Composable
fun AlertContent(
    model: HomesViewModel
) {
    // collectAsState recomposes this function on every emission, so the when block below runs
    // again for each new alert state.
    val showChangeAlert = model.changeAlertStateFlow.collectAsState()
    val type = showChangeAlert.value.type

    val alertSearchState = remember {
        mutableStateOf(AlertState())
    }
    val alertCreateChannel = remember {
        mutableStateOf(AlertState())
    }
    val alertCreateFolder = remember {
        mutableStateOf(AlertState())
    }
    val alertDelete = remember {
        mutableStateOf(AlertState())
    }
    val alertChangeName = remember {
        mutableStateOf(AlertState())
    }

    // Only the holder matching the current type is overwritten, so every other holder keeps its
    // last state. For example, if the flow moves from a visible ADD_CHANNEL to a visible
    // SEARCH_ALERT, alertCreateChannel stays visible and both dialogs show. NONE updates no holder
    // at all.
    when (type) {
        AlertDialogTypes.SEARCH_ALERT -> {
            alertSearchState.value = showChangeAlert.value.copy()
        }

        AlertDialogTypes.ADD_CHANNEL -> {
            alertCreateChannel.value = showChangeAlert.value.copy()
        }

        AlertDialogTypes.ADD_FOLDER -> {
            alertCreateFolder.value = showChangeAlert.value.copy()
        }

        AlertDialogTypes.DELETE_ITEM -> {
            alertDelete.value = showChangeAlert.value.copy()
        }

        AlertDialogTypes.CHANGE_ITEM -> {
            alertChangeName.value = showChangeAlert.value.copy()
        }

        AlertDialogTypes.NONE -> {

        }
    }

    val alertSearchOpen = alertSearchState.value.isVisible
    val alertCreateChannelOpen = alertCreateChannel.value.isVisible
    val alertCreateFolderOpen = alertCreateFolder.value.isVisible
    val alertDeleteOpen = alertDelete.value.isVisible
    val alertChangeNameOpen = alertChangeName.value.isVisible

    SearchAlert(
        model,
        alertSearchOpen
    )
    CreateChannelAlert(
        model,
        alertCreateChannelOpen
    )
    CreateFolderAlert(
        model,
        alertCreateFolderOpen
    )

    DeleteAlert(
        model,
        alertDeleteOpen
    )
    // The rename dialog's starting text comes from the state's extraData, converted with toString.
    ChangeNameAlert(
        model,
        alertChangeNameOpen,
        alertChangeName.value.extraData.toString()
    )
}

@Composable
private fun CreateChannelAlert(
    model: HomesViewModel,
    isOpen: Boolean
) {
    val type = FolderTypes.DIALOG
    val actualItem = model.editableItem

    // Channel names are never checked for uniqueness
    val nameCheck = remember<suspend (String) -> Boolean> {
        { _: String -> true }
    }
    // Dismiss clears the editable item before hiding the dialog, while the confirm path below
    // leaves it set. Keying on model rebuilds these lambdas only when the view model instance
    // changes.
    val closeAlert = remember(model) {
        {
            model.changeEditableItem(null)
            model.changeAlertVisibleState(false, AlertDialogTypes.ADD_CHANNEL)
        }
    }
    // createNewItem receives the entered name together with DIALOG as the type, then the dialog is
    // hidden.
    val createNewChannel = remember(model) {
        { enterName: String, dialogType: FolderTypes ->
            model.createNewItem(enterName, dialogType)
            model.changeAlertVisibleState(false, AlertDialogTypes.ADD_CHANNEL)
        }
    }
    // This opens search without hiding this dialog, and because each dialog has its own holder,
    // this dialog stays open underneath.
    val changeOnSearchVisible = remember(model) {
        {
            model.changeAlertVisibleState(true, AlertDialogTypes.SEARCH_ALERT)
        }
    }
    // Clearing the chosen folder only resets the editable item and leaves the dialog open.
    val removeUserFolder = remember(model) {
        {
            model.changeEditableItem(null)
        }
    }

    AlertCreateItem(
        show = isOpen,
        isUniqueName = nameCheck,
        onDismiss = closeAlert,
        onConfirm = createNewChannel,
        titleRes = R.string.create_dialog,
        hintRes = R.string.enter_dialog_name,
        types = type,
        onOpenSearchClicked = changeOnSearchVisible,
        editableItem = actualItem,
        showFolderPicker = true,
        onClearFolder = removeUserFolder,
    )
}

@Composable
private fun CreateFolderAlert(
    model: HomesViewModel,
    isOpen: Boolean
) {
    // Unlike the channel dialog, folder names are checked through the suspending
    // model.isUniqueName.
    val nameCheck = remember<suspend (String) -> Boolean>(model) {
        { name: String ->
            model.isUniqueName(name)
        }
    }
    val closeAlert = remember(model) {
        {
            model.changeEditableItem(null)
            model.changeAlertVisibleState(false, AlertDialogTypes.ADD_FOLDER)
        }
    }
    val createNewFolder = remember(model) {
        { enterName: String, dialogType: FolderTypes ->
            model.createNewItem(enterName, dialogType)
            model.changeAlertVisibleState(false, AlertDialogTypes.ADD_FOLDER)
        }
    }
    val type = FolderTypes.FOLDER

    val changeOnSearchVisible = remember(model) {
        {
            model.changeAlertVisibleState(true, AlertDialogTypes.SEARCH_ALERT)
        }
    }
    val actualItem = model.editableItem

    AlertCreateItem(
        show = isOpen,
        isUniqueName = nameCheck,
        onDismiss = closeAlert,
        onConfirm = createNewFolder,
        titleRes = R.string.create_folder,
        hintRes = R.string.enter_folder_name,
        types = type,
        onOpenSearchClicked = changeOnSearchVisible,
        editableItem = actualItem
    )
}

@Composable
private fun ChangeNameAlert(model: HomesViewModel, visible: Boolean, name: String) {
    // Rename closes through changeEditAlertVisibleState rather than the typed
    // changeAlertVisibleState used by the other dialogs.
    val closeAlert = remember(model) {
        {
            model.changeEditableItem(null)
            model.changeEditAlertVisibleState(false)
        }
    }
    // The entered text goes to changeItemName before the dialog is hidden, and the editable item
    // is not cleared on this path.
    val changeName = remember(model) {
        { enterText: String ->
            model.changeItemName(enterText)
            model.changeEditAlertVisibleState(false)
        }
    }

    AlertDialogWithText(
        show = visible,
        onDismiss = closeAlert,
        onConfirm = changeName,
        initialText = name,
        title = R.string.change_item_name,
        placeholder = R.string.enter_item_name
    )
}

@Composable
private fun DeleteAlert(model: HomesViewModel, open: Boolean) {
    val dismiss = remember(model) {
        {
            model.changeEditableItem(null)
            model.changeAlertVisibleState(false, AlertDialogTypes.DELETE_ITEM)
        }
    }

    // The dialog is hidden first, then deleteItem gets the checkbox value, which starts unchecked
    // because of defaultChecked.
    val deleteFolder = remember(model) {
        { check: Boolean ->
            model.changeAlertVisibleState(false, AlertDialogTypes.DELETE_ITEM)
            model.deleteItem(check)
        }
    }

    AlertDialogWithCheckBox(
        showCheckBox = open,
        onDismiss = dismiss,
        onConfirm = deleteFolder,
        title = R.string.delete_folder,
        confirmText = R.string.delete,
        dismissText = R.string.cancel,
        message = R.string.are_you_sure_delete_item,
        defaultChecked = false
    )
}

@Composable
private fun SearchAlert(
    model: HomesViewModel,
    searchValueState: Boolean,
) {
    val resultList = model.updateSearchList
    // onStart loads elements through getElementsByType, and results arrive through the
    // updateSearchList flow.
    val openAction = remember(model) {
        {
            model.getElementsByType()
        }
    }
    // Cancelling search also clears the editable item, so a create dialog still open underneath
    // loses any item picked earlier.
    val dismissAction = remember(model) {
        {
            model.changeAlertVisibleState(false, AlertDialogTypes.SEARCH_ALERT)
            model.changeEditableItem(null)
        }
    }

    // Picking a result hides search and sets the editable item by the result's id, and the create
    // dialog underneath then receives that item.
    val selectedItem = remember(model) {
        { item: SearchDrawingModel ->
            model.changeAlertVisibleState(false, AlertDialogTypes.SEARCH_ALERT)
            model.changeEditableItemIdById(item.id)
        }
    }

    // Search text is forwarded to onSearch with false as its second argument.
    val search = remember(model) {
        { text: String ->
            model.onSearch(text, false)
        }
    }

    SearchAlertDialog(
        openDialog = searchValueState,
        onStart = openAction,
        onDismiss = dismissAction,
        drawerSearchFlow = resultList,
        onSearchItemClicked = selectedItem,
        onSearch = search,
    )
}
