/*
 * Draws one node of a folder tree and, through recursion, all of its visible descendants. A folder
 * node draws its own swipeable row. When the folder is selected, it then calls itself for each
 * child with the depth raised by one. A file node draws only a swipeable file row. All callbacks
 * pass unchanged to every level, so events from any depth reach the same handlers. Depth alone
 * sets the horizontal padding.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

import io.caldemex.ntfy.models.enums.FolderDropDownTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder

@Composable
fun FolderDrawingItem(
    startPadding: Dp,
    vPadding: Dp,
    drawingItem: Folder,
    depth: Int = 0,
    onItemClicked: (Folder) -> Unit,
    action: (action: FolderDropDownTypes, selectedFolder: Folder.UiFolderDrawingItemModel) -> Unit,
    onMoveItem: (selectedFolderId: String, action: String) -> Unit,
    swipeTo: (isSwipeToEnd: Boolean, item: Folder) -> Unit
) {
    val basePadding = 10.dp
    // Top-level items are inset on both sides, nested items only from the start
    val paddingStart = if (depth == 0) 5.dp else 20.dp
    // Padding adds up because each child Column sits inside its parent's padded Column: depth 0
    // starts 5dp in, depth 1 starts 25dp in, and depth 2 starts 45dp in.
    val paddingEnd = if (depth == 0) 5.dp else 0.dp
    val paddingTop = 0.dp
    val paddingBottom = 0.dp

    val sidePadding = Modifier
        .background(Color.Transparent)
        .padding(
            start = paddingStart,
            top = paddingTop,
            end = paddingEnd,
            bottom = paddingBottom
        )
    Column(
        modifier = sidePadding,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Every item, nested ones included, gets vPadding of space above it.
        Spacer(modifier = Modifier.height(vPadding))
        when (drawingItem) {
            is Folder.UiFolderDrawingItemModel -> {
                SwipeFolderItem(startPadding, drawingItem, onItemClicked, action, onMoveItem, swipeTo)
                // Children appear only when channels is non-null and isSelected is true, so a null
                // or empty list draws nothing under the folder.
                drawingItem.channels?.let { list ->
                    if (drawingItem.isSelected) {
                        // Each child is laid out inside this Column, below the folder row and any
                        // earlier siblings.
                        list.forEach { fileItem ->
                            FolderDrawingItem(startPadding, vPadding, fileItem, depth + 1, onItemClicked, action, onMoveItem, swipeTo)
                        }
                    }
                }
            }
            is Folder.UiDialogFileModel -> {
                // File rows get an extra 10dp of end padding that folder rows don't get.
                DialogFileItemSwipe(startPadding, drawingItem, onItemClicked, modifier = Modifier.padding(end = basePadding), swipeTo = swipeTo)
            }
        }
    }
}
