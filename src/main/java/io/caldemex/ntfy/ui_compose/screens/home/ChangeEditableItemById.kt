/*
 * Looks up the item with the given id and sets it as the editable item.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.ui_model.folder.Folder

suspend fun HomesViewModel.editItemIdById(id:Long){
    // Any exception from the lookup or the cast gives null, and that null is still passed on as
    // the editable item.
    val ch = try {
        Dependencies.threeRepository.getItemById(id).first() as Folder.UiFolderDrawingItemModel
    } catch (e: Exception) {
        null
    }
    changeEditableItem(ch)
}
