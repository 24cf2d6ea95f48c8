/*
 * Converts a ChannelsEntity into a Folder dialog model and a SearchDrawingModel; both copy the
 * address as the channel's identifier.
 */
package io.caldemex.ntfy.db.converters

import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.util.convertToData
import yy.team.cht.R

/**
 * A null displayName becomes an empty title, and pathIsEmpty is true only when the channel has no
 * folder.
 */
fun ChannelsEntity.convertToFolder(): Folder.UiDialogFileModel {
    // isNotifyDialog is true only when mutedUntil is 0; newCount 5 with newCountShow set gives
    // "+5", otherwise the count is empty.
    return Folder.UiDialogFileModel(
        dialogId = this.id,
        dialogName = this.displayName ?: "",
        pathIsEmpty = this.folder.isEmpty(),
        isNotifyDialog = this.mutedUntil == 0L,
        timeAndData = convertToData(this.lastActive),
        newMessagesCount = if (this.newCount != 0 && this.newCountShow) "+${this.newCount}" else "",
        iconId = R.drawable.baseline_chat_24,
        channelAddress = this.address
    )
}

internal fun ChannelsEntity.convertToSearchDrawingModel(): SearchDrawingModel {
    // Every channel is tagged with the DIALOG type description, and its folder string becomes the
    // path.
    return SearchDrawingModel(
        id = this.id,
        uniqueId = this.address,
        name = this.displayName ?: "",
        path = this.folder,
        type = FolderTypes.DIALOG.description
    )
}
