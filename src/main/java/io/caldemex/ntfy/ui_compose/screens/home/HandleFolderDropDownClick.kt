/*
 * Routes a folder's drop-down choice. Every branch first stores the folder as the editable item
 * and then opens the matching dialog. Adding a channel and deleting use the alert state flow,
 * while renaming uses the edit-alert visibility flag.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.models.enums.AlertDialogTypes
import io.caldemex.ntfy.models.enums.FolderDropDownTypes
import io.caldemex.ntfy.models.ui_model.AlertState
import io.caldemex.ntfy.models.ui_model.folder.Folder

suspend fun HomesViewModel.handleDropDownClick(
    type: FolderDropDownTypes,
    item: Folder.UiFolderDrawingItemModel
) {
    when(type){
        FolderDropDownTypes.CREATE_DIALOG -> {
            // The editable item is set before the alert is shown, so it is already in place.
            changeEditableItem(item)
            _changeAlertStateFlow.emit(AlertState(AlertDialogTypes.ADD_CHANNEL, true))
        }

        FolderDropDownTypes.CHANGE_FOLDER_NAME -> {
            changeEditableItem(item)
            changeEditAlertVisibleState(true)
        }

        FolderDropDownTypes.DELETE_FOLDER -> {
            changeEditableItem(item)
            _changeAlertStateFlow.emit(AlertState(AlertDialogTypes.DELETE_ITEM, true))
        }
    }
}
