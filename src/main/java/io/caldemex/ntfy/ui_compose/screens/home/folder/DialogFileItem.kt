/*
 * Draws one file row for the folder screen, where the row can be swiped, tapped or long-pressed to
 * drag. DialogFileItemSwipe wraps the private DialogFileItem in SwipeableItem and passes each
 * swipe to swipeTo along with the row's file. The inner row opens the file on tap and starts a
 * drag on long press. The icon and the info text use the same color.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import android.content.ClipData
import android.view.View
import androidx.compose.foundation.background
import androidx.compose.foundation.draganddrop.dragAndDropSource
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropTransferData
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.ui_model.folder.Folder.UiDialogFileModel
import io.caldemex.ntfy.ui_compose.sreen_components.DialogIcon
import io.caldemex.ntfy.ui_compose.sreen_components.InfoTextItem
import io.caldemex.ntfy.ui_compose.sreen_components.SwipeableItem

/**
 * The Boolean direction from SwipeableItem reaches swipeTo unchanged, so SwipeableItem decides
 * what true and false mean. The caller's modifier goes to the inner row, not to the swipe wrapper.
 */
@Composable
fun DialogFileItemSwipe(
    height: Dp,
    file: UiDialogFileModel,
    onFileClicked: (UiDialogFileModel) -> Unit,
    modifier: Modifier = Modifier,
    swipeTo: (Boolean, UiDialogFileModel) -> Unit,
){
    SwipeableItem(
        content = {
            DialogFileItem(
                height = height,
                file = file,
                onFileClicked = onFileClicked,
                modifier = modifier)
        },
        onSwipe = { direction ->
            swipeTo.invoke(direction, file)
        },
    )
}

/**
 * The color parameter defaults to the theme's inverseSurface and tints both the icon and the text,
 * so one argument recolors the whole row.
 */
@Composable
private fun DialogFileItem(
    height: Dp,
    file: UiDialogFileModel,
    onFileClicked: (UiDialogFileModel) -> Unit,
    modifier: Modifier = Modifier,
    color: Color = MaterialTheme.colorScheme.inverseSurface
) {
    // The background is drawn with the rounded shape first, then clip keeps children inside the
    // 6dp corners. The caller's modifier is appended last with then. The drag carries the channel
    // address under the label "fileName", and DRAG_FLAG_GLOBAL lets it be dropped outside this
    // app's window.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(height)
            .background(MaterialTheme.colorScheme.outlineVariant, RoundedCornerShape(6.dp))
            .clip(RoundedCornerShape(6.dp))
            .dragAndDropSource(block = {
                // Long press drags the channel address out; a tap opens the file
                detectTapGestures(
                    onLongPress = {
                        val data = ClipData.newPlainText("fileName", file.channelAddress)
                        startTransfer(DragAndDropTransferData(clipData = data, flags = View.DRAG_FLAG_GLOBAL))
                    },
                    onTap = {
                        onFileClicked.invoke(file)
                    })
            })
            .then(modifier),
        contentAlignment = Alignment.TopStart,
        content = {
            Row(
                modifier = Modifier.align(Alignment.Center),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The icon is fixed at 48dp wide, whatever row height the caller passes.
                DialogIcon(
                    id = file.iconId,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    size = 48.dp,
                    colorFilter = color
                )
                // There is a 5dp gap between the icon and the text block.
                Spacer(modifier = Modifier.width(5.dp))
                // isUpCount is the inverse of isNotifyDialog. For example, a file with
                // isNotifyDialog = true is shown with isUpCount = false.
                InfoTextItem(
                    name = file.dialogName,
                    msgCount = file.newMessagesCount,
                    isUpCount = !file.isNotifyDialog,
                    timeLastMsg = file.timeAndData,
                    colorFilter = color
                )
            }
        })
}
