/*
 * Shows the home screen's folders as a lazy list, or a centered message when there are none. One
 * list state is shared by three effects: a one-time restore through updateScrollPosition, a save
 * through saveScrollStateSp on every scroll change, and an animated jump whenever the view model's
 * scrollFlow emits an index. The list is also a drop target for plain-text drags. Entering
 * highlights the background, and a drop passes the dragged text to moveItemHandle as
 * channelAddress with an empty dropName.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.foundation.background
import androidx.compose.foundation.draganddrop.dragAndDropTarget
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draganddrop.DragAndDropEvent
import androidx.compose.ui.draganddrop.DragAndDropTarget
import androidx.compose.ui.draganddrop.mimeTypes
import androidx.compose.ui.draganddrop.toAndroidDragEvent
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.ui_compose.screens.home.HomesViewModel
import io.caldemex.ntfy.util.saveScrollStateSp
import io.caldemex.ntfy.util.updateScrollPosition
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import yy.team.cht.R

/**
 * Each row gets its index, the whole folders list, the click callback and the view model through
 * FolderItemContent.
 */
@Suppress("DEPRECATION")
@Composable
fun DrawingContentMode(
    modifier : Modifier = Modifier,
    folders : List<Folder>,
    viewModel : HomesViewModel,
    onItemClicked: (Folder) -> Unit,
) {
    // The same state drives the LazyColumn and is read or moved by all three LaunchedEffects
    // below.
    val lazyListState = rememberLazyListState()
    // Held as State so that reading scrollTo.value as an effect key relaunches the jump when a new
    // index arrives.
    val scrollTo = viewModel.scrollFlow.collectAsState()

    // Background color Mode for DragAndDrop
    var backgroundTypeColor by remember { mutableStateOf(BackgroundColorType.NORMAL) }

    // Handle folders dropped onto the list (Handle Drag And Drop)
    val dragAndDropCallback = remember {
        // Remembered once, so these callbacks keep writing to the same backgroundTypeColor state
        // across recompositions.
        object : DragAndDropTarget {
            override fun onDrop(event: DragAndDropEvent): Boolean {
                // Only the first clip item is read. If it has no text, nothing is moved, yet the
                // highlight still resets and the drop is still reported as handled.
                event.toAndroidDragEvent().clipData.getItemAt(0)?.text?.let {
                    viewModel.moveItemHandle(dropName = "", channelAddress = it.toString())
                }
                backgroundTypeColor = BackgroundColorType.NORMAL
                return true
            }

            override fun onEntered(event: DragAndDropEvent) {
                backgroundTypeColor = BackgroundColorType.ENTERED
            }

            /**
             * Leaving without dropping resets the highlight so it does not stay in the entered
             * colour.
             */
            override fun onExited(event: DragAndDropEvent) {
                backgroundTypeColor = BackgroundColorType.NORMAL
            }
        }
    }

    // The Unit key means this runs once when the composable enters composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        // Restores the saved index and offset once on first composition; only the first emitted
        // value is used. A negative index means no position is stored.
        updateScrollPosition(screen = "HOME_SCREEN").first().let {
            if (it.first >= 0) lazyListState.scrollToItem(it.first, it.second)
        }
    }
    // Keyed on the state object, so the collector restarts only if a new list state is created.
    LaunchedEffect(lazyListState) {
        // The index is read from layoutInfo rather than firstVisibleItemIndex, paired with the
        // offset; collectLatest drops stale saves, so only the most recent position is written
        // while scrolling continues.
        snapshotFlow { (lazyListState.layoutInfo.visibleItemsInfo.firstOrNull()?.index ?: 0) to lazyListState.firstVisibleItemScrollOffset }
            .collectLatest { (index, offset) ->
                saveScrollStateSp(index, offset, screen = "HOME_SCREEN")
            }
    }
    // Null and -1 are ignored. For example, an emitted 5 animates to item 5, but emitting 5 again
    // does not relaunch the effect because the key is unchanged.
    LaunchedEffect(scrollTo.value) {
        scrollTo.value?.let { if (it != -1) lazyListState.animateScrollToItem(it) }
    }

    // With no folders, no list or drop target is shown, so drags cannot land on this screen.
    if (folders.isEmpty()) {
        Box(
            modifier = modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = stringResource(R.string.dont_have_folders),
                color = Color(0xFF777777),
                fontSize = 13.sp,
                fontWeight = FontWeight.Light,
                textAlign = TextAlign.Center
            )
        }

    } else {
        // Only drags whose mime types include text/plain start here, matching the text read in
        // onDrop.
        LazyColumn(
            modifier = modifier
                .fillMaxSize()
                .background(backgroundTypeColor.getBackgroundColor())
                .dragAndDropTarget(
                    shouldStartDragAndDrop = { event ->
                        event.mimeTypes().contains("text/plain")
                    },
                    target = dragAndDropCallback
                ),
            state = lazyListState
        ) {
            // Rows are keyed by folder.key so their state follows the folder when the list
            // reorders. LazyColumn requires these keys to be unique.
            itemsIndexed(folders, key = {_, folder -> folder.key}) { index, folder ->
                FolderItemContent(
                    index = index,
                    folder = folder,
                    folders = folders,
                    onItemClicked = onItemClicked,
                    viewModel = viewModel
                )
            }
        }
    }
}

/**
 * Maps the drag-highlight state to theme colours: surface normally, and inverseOnSurface while a
 * drag hovers over the list.
 */
@Composable
private fun BackgroundColorType.getBackgroundColor() : Color {
    return when (this) {
        BackgroundColorType.NORMAL -> MaterialTheme.colorScheme.surface
        BackgroundColorType.ENTERED -> MaterialTheme.colorScheme.inverseOnSurface
    }
}
