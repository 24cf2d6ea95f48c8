package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.ui_compose.screens.home.HomesViewModel

/**
 * One top-level row of the home tree with its open children; menu choices, drops and swipes go to
 * the view model.
 */
@Composable
fun FolderItemContent(
    index: Int,
    folder: Folder,
    folders: List<Folder>,
    onItemClicked: (Folder) -> Unit,
    viewModel: HomesViewModel
) {
    // Top-level rows are inset by 50dp. A drop passes the channel and target folder addresses to
    // moveItemHandle.
    FolderDrawingItem(
        startPadding = 50.dp,
        vPadding = 2.dp,
        drawingItem = folder,
        onItemClicked = onItemClicked,
        action = { type, item -> viewModel.handleFolderDropDownClick(type, item) },
        onMoveItem = { channelAddress, folderAddress -> viewModel.moveItemHandle(channelAddress, folderAddress) },
        swipeTo = { isSwipeToEnd, item -> viewModel.onSwipeItem(isSwipeToEnd, item) }
    )
}
