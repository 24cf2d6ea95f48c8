package io.caldemex.ntfy.ui_compose.screens.home

import androidx.navigation.NavController
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel

internal suspend fun HomesViewModel.searchItemClick(
    folder: SearchDrawingModel,
    currentList: List<Folder>,
    navController: NavController,
) {
    // A channel's path is the uniqueId of its folder (empty at top level), and a tree row's address
    // is a folder's uniqueId or a top-level channel's address; so the row to show is the channel's
    // folder, or the item itself at top level.
    val rowAddress = folder.path.ifEmpty { folder.uniqueId }
    val findIndex =
        currentList.indexOfFirst { it.address == rowAddress }

    // Clear every active flag before setting new ones, so only the clicked item and its path stay
    // active.
    Dependencies.threeRepository.changeActiveStateAll(false)
    if (folder.type == FolderTypes.DIALOG.description) {
        navigateToChat(folder.id, navController)
    }
    // Opens the folder found above (a tree id; a channel's own id is not one).
    (currentList.getOrNull(findIndex) as? Folder.UiFolderDrawingItemModel)?.let {
        Dependencies.threeRepository.changeActiveStateById(it.id, true)
    }
    // findIndex is -1 when no top-level row matches.
    updateScrollPosition(
        index = findIndex
    )
}
