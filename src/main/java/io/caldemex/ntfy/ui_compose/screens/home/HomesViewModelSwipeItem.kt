/*
 * Handles a swipe on a home list row: picks a message string for the row's kind and swipe
 * direction, writes a notify value to every affected channel, then shows the message as a toast.
 * Swiping toward the end writes 1, the other way 0; a folder row applies it to each channel the
 * repository lists under the folder's address.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.ui_model.folder.Folder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import yy.team.cht.R

suspend fun swipeItem(dismissItem: Folder, toEnd: Boolean){
    val textId = when(dismissItem){
        is Folder.UiDialogFileModel -> if(toEnd){
            R.string.notify_dialog_off
        } else R.string.notify_dialog_on
        is Folder.UiFolderDrawingItemModel -> if(toEnd){
            R.string.notify_folder_off
        } else R.string.notify_folder_on
    }

    val text = App.appContext.getString(textId, dismissItem.name)
    val change = if(toEnd){
        1
    } else 0

    if(dismissItem is Folder.UiDialogFileModel){
        Dependencies.channelRepository.changeNotifyStateById(
            id = dismissItem.id,
            change = change.toLong()
        )
    } else {
        val address = dismissItem.address
        val listDialogs = Dependencies.channelRepository.getChannelByFolder(address)
        listDialogs.forEach {
            Dependencies.channelRepository.changeNotifyStateById(
                id = it.id,
                change = change.toLong()
            )
        }
    }
    // Only the toast is switched to the main dispatcher.
    withContext(Dispatchers.Main){
        showSwipeToast(text)
    }

}
