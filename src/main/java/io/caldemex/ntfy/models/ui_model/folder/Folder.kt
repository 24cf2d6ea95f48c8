/*
 * Models the entries of a folder list as a sealed hierarchy of two kinds: single dialogs, and
 * folders that hold a list of dialogs. Each kind maps its own fields onto the shared id, name,
 * selection, address and key.
 */
package io.caldemex.ntfy.models.ui_model.folder

sealed class Folder constructor(
    val id: Long,
    val name: String,
    val isSelected: Boolean,
    val address: String,
    val key: String
) {
    /**
     * A dialog is never selected, and its channel address becomes its address. Its key joins id,
     * notify flag and message count, so 7, true and "3" give "7 true 3".
     */
    data class UiDialogFileModel(
        private val dialogId: Long,
        val dialogName: String,
        private val pathIsEmpty: Boolean,
        val isNotifyDialog: Boolean,
        val timeAndData: String,
        val newMessagesCount: String,
        val iconId: Int,
        val channelAddress: String
    ): Folder(
        dialogId,
        dialogName,
        false,
        channelAddress,
        "$dialogId $isNotifyDialog $newMessagesCount"
    )

    /**
     * The base isSelected copies isActive only when the object is built, so later writes to
     * isActive leave it unchanged. The key is, for example, "a1 [true, false]", or "a1 null" when
     * channels is null.
     */
    data class UiFolderDrawingItemModel(
        private val drawingItemId: Long,
        private val uniqueId: String,
        val folderName: String,
        var isActive: Boolean,
        val channels: List<UiDialogFileModel>?
    ): Folder(
        drawingItemId,
        folderName,
        isActive,
        uniqueId,
        "$uniqueId ${channels?.map { it.isNotifyDialog }}"
    )
}
