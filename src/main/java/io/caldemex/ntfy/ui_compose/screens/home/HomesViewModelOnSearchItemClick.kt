package io.caldemex.ntfy.ui_compose.screens.home

import androidx.navigation.NavController
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.util.toJustListString

internal suspend fun HomesViewModel.searchItemClick(
    folder: SearchDrawingModel,
    currentList: List<Folder>,
    navController: NavController,
) {
    val fullAddress = folder.path.toJustListString()
    // The first path segment is the top-level folder; with an empty path the item itself is top
    // level, so its own name is used.
    val folderName = fullAddress.firstOrNull() ?: folder.name
    val findIndex =
        currentList.indexOfFirst { it.name == folderName }

    // Clear every active flag before setting new ones, so only the clicked item and its path stay
    // active.
    Dependencies.threeRepository.changeActiveStateAll(false)
    if (folder.type == FolderTypes.DIALOG.description) {
        navigateToChat(folder.id, navController)
    }
    Dependencies.threeRepository.changeActiveStateById(folder.id, true)

    // Marks each folder on the path active by name, so every folder above the item is active.
    fullAddress.forEach { folderName ->
        Dependencies.threeRepository.changeActiveStateByName(folderName, true)
    }
    // findIndex is -1 when no top-level folder matches the name.
    updateScrollPosition(
        index = findIndex
    )
}
