/*
 * Sends a clicked item to the handler for its subtype. Folder items go to the folder handler, and
 * dialog files go to the dialog handler with the nav controller.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import androidx.navigation.NavController
import io.caldemex.ntfy.models.ui_model.folder.Folder

suspend fun HomesViewModel.processItemClick(
    item: Folder,
    navController: NavController
) {
    when (item) {
        is Folder.UiFolderDrawingItemModel -> {
            handleFolderClick(item)
        }

        is Folder.UiDialogFileModel -> {
            handleDialogFileClick(item, navController)
        }
    }
}
