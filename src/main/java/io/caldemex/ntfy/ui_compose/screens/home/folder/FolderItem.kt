/*
 * Draws one folder row in the home list and lets the user open it, act on it through a drop-down
 * menu, swipe it, or drop plain-text drag data onto it. SwipeFolderItem wraps FolderItem in
 * SwipeableItem and binds the row's model into the swipe and menu callbacks, so callers get the
 * folder back with each event. FolderItem keeps a remembered highlight state that its
 * drag-and-drop target changes on enter, exit and drop. The row background is worked out again
 * from that state plus the item's selected flag on each recomposition. Private helpers pick the
 * tint, background and arrow icon from the item's flags.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import android.content.ClipDescription
import androidx.compose.foundation.background
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.mimeTypes
import androidx.compose.ui.draganddrop.toAndroidDragEvent
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import io.caldemex.ntfy.models.enums.FolderDropDownTypes
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.ui_compose.sreen_components.SwipeableItem

import yy.team.cht.R

@Composable
fun SwipeFolderItem(
    height: Dp,
    item: Folder.UiFolderDrawingItemModel,
    onFolderClicked: (Folder.UiFolderDrawingItemModel) -> Unit,
    action: (FolderDropDownTypes, Folder.UiFolderDrawingItemModel) -> Unit,
    onDrop: (String, String) -> Unit,
    swipeTo: (Boolean, Folder.UiFolderDrawingItemModel) -> Unit
) {
    // The menu lambda and swipe lambda each close over item, so the callers receive which folder
    // the action or swipe direction belongs to.
    SwipeableItem(
        content = { FolderItem(height, item, onFolderClicked, { action(it, item) }, onDrop) },
        onSwipe = { swipeTo(it, item) }
    )
}


@Composable
fun FolderItem(
    height: Dp,
    item: Folder.UiFolderDrawingItemModel,
    onFolderClicked: (Folder.UiFolderDrawingItemModel) -> Unit,
    action: (FolderDropDownTypes) -> Unit,
    onDrop: (String, String) -> Unit,
) {

    val active = item.isActive

    // Highlight state for drag hovering; it starts at NORMAL and is remembered so it survives
    // recomposition.
    val backgroundColorState = remember {
        mutableStateOf(ColorType.NORMAL)
    }

    // Remembered so the same target instance is handed to dragAndDropTarget on every
    // recomposition.
    val dragAndDropCallback = remember {
        object : DragAndDropTarget {
            /**
             * These three overrides only call the default behaviour; highlighting is driven by
             * onEntered, onExited and onDrop.
             */
            override fun onEnded(event: DragAndDropEvent) {
                super.onEnded(event)

            }

            override fun onMoved(event: DragAndDropEvent) {
                super.onMoved(event)

            }

            override fun onStarted(event: DragAndDropEvent) {
                super.onStarted(event)

            }

            /**
             * Takes the text of the first clip item; any exception while reading it yields an
             * empty string instead. The dragged text is passed first and this folder's address
             * second, and returning true reports the drop as accepted.
             */
            override fun onDrop(event: DragAndDropEvent): Boolean {
                val address = try {
                    event.toAndroidDragEvent().clipData.getItemAt(0).text
                } catch (ex: Exception) {
                    ""
                }

                onDrop(address.toString(), item.address)
                // Clears the highlight so the row does not stay in the ENTERED colour after a
                // drop.
                backgroundColorState.value = ColorType.NORMAL
                return true
            }

            override fun onEntered(event: DragAndDropEvent) {
                backgroundColorState.value = ColorType.ENTERED
            }

            override fun onExited(event: DragAndDropEvent) {
                backgroundColorState.value = ColorType.NORMAL
            }

        }
    }


    // The background is painted with a rounded shape and then clipped to the same shape. The drag
    // target only accepts sessions whose MIME types include text/plain, so other drags never reach
    // the callbacks. A click opens the folder.
    Row(
        Modifier
            .fillMaxWidth()
            .height(height)
            .background(
                shape = RoundedCornerShape(5.dp),
                color = getBackgroundColor(
                    backgroundColorState.value,
                    item.isSelected
                )
            )
            .clip(RoundedCornerShape(5.dp))
            .dragAndDropTarget(shouldStartDragAndDrop = { event ->
                event.mimeTypes().contains(ClipDescription.MIMETYPE_TEXT_PLAIN)
            }, target = dragAndDropCallback)
            .combinedClickable(
                onClick = { onFolderClicked(item) },
            ),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Spacer(modifier = Modifier.width(5.dp))

        // ic expand
        Icon(
            modifier = Modifier
                .weight(0.1f)
                .rotate(360f),
            painter = painterResource(getArrowId(active)),
            contentDescription = null,
            tint = colorTint(active)
        )


        Icon(
            painter = painterResource(R.drawable.folder_24dp),
            contentDescription = null,
            modifier = Modifier.weight(0.1f),
            tint =  colorTint(active)
        )

        Spacer(modifier = Modifier.width(10.dp))

        // name
        Text(
            modifier = Modifier.weight(1f),
            text = item.folderName,
            color =  colorTint(active),
            fontSize = 17.sp,
            fontWeight = FontWeight.ExtraBold
        )

        Spacer(modifier = Modifier.width(25.dp))
        // Unlike the arrow, icon and name, the menu tint follows isSelected rather than isActive.
        FolderDropDownMenu(action = action, colorTint(item.isSelected))
        Spacer(modifier = Modifier.width(10.dp))


    }
}

/**
 * Active elements get the dark tint and inactive ones the light grey.
 */
@Composable
private fun colorTint(active: Boolean): Color = if (active) Color(0xFF2C343F) else Color(0xFFCCCCCC)

/**
 * isOpen receives item.isSelected. For NORMAL, a selected row is light grey 0xFFDDDDDD and an
 * unselected one is dark 0xFF21272F. ENTERED darkens each of these to 0xFFAAAAAA or 0xFF1D232A,
 * and EXITED ignores the flag.
 */
@Composable
private fun getBackgroundColor(color: ColorType, isOpen: Boolean): Color {
    return when (color) {
        ColorType.NORMAL -> if (isOpen) Color(0xFFDDDDDD) else Color(0xFF21272F)
        ColorType.EXITED -> Color(0xFF697C96)
        ColorType.ENTERED -> if (isOpen) Color(0xFFAAAAAA) else Color(0xFF1D232A)
    }
}


/**
 * An active folder shows the down arrow and an inactive one shows the right arrow.
 */
private fun getArrowId(active: Boolean): Int {
    if (active) {
        return R.drawable.keyboard_arrow_down_24dp
    }
    return R.drawable.arrow_right_24dp
}
