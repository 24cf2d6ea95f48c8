/*
 * Pairs an id, -1 by default, with a Folder list, empty by default.
 */
package io.caldemex.ntfy.models.ui_model.folder

data class HomeDrawingModel(
    val id: Int = -1,
    val foldersList: List<Folder> = listOf(),
)
