package io.caldemex.ntfy.db.converters

import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.util.convertToData
import yy.team.cht.R

/**
 * A null displayName becomes an empty title, and any non-empty folder marks the entry as a
 * category.
 */
fun ChannelsEntity.convertToFolder(): Folder.UiDialogFileModel {
    return Folder.UiDialogFileModel(
        id = this.id,
        title = this.displayName ?: "",
        isCategory = this.folder.isNotEmpty(),
        notifUnHide = this.mutedUntil == 0L,
        date = this.lastActive.convertToData(),
        countUnreadMessage = if (this.newCount != 0 && this.newCountShow) "+${this.newCount}" else "",
        icon = R.drawable.baseline_chat_24,
        address = this.address
    )
}

fun ChannelsEntity.convertToSearchDrawingModel(): SearchDrawingModel {
    return SearchDrawingModel(
        id = this.id,
        username = this.address,
        name = this.displayName ?: "",
        folder = this.folder,
        folderPre = FolderTypes.DIALOG.description
    )
}
