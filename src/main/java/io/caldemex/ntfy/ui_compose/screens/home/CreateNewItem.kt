/*
 * Creates a new folder or dialog with the given name. Folders are sent straight to the subscribe
 * actions. For a dialog, hidden channels with the same name are reused first, and a new one is
 * requested only when none exist.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import android.util.Log
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions

suspend fun HomesViewModel.doCreateNewItem(
    type: FolderTypes,
    itemName: String
) {
    try {
        if(type == FolderTypes.FOLDER){
            SubscribeActions.sendCreateFolder(
                context = App.appContext,
                itemType = type,
                itemName = itemName
            )
        } else {
            val hiddenChannels =
                Dependencies.channelRepository.getHiddenChannelsByName(itemName)
            // Each matching hidden channel gets archive value 1, and no new dialog is requested.
            if (hiddenChannels.isNotEmpty()) {
                hiddenChannels.forEach {
                    Dependencies.channelRepository.changeArchiveInChannel(it.id, 1)
                }
            } else {
                SubscribeActions.sendCreateDialog(
                    newDialogName = itemName,
                    folderId = (editableItem.value as Folder?)?.address ?: ""
                )
            }
        }
    } catch (e:Exception){
        // Errors are only logged, so the caller gets no sign of failure.
        Log.d("super_buug!", "createNewItem error $e")
    }
}
