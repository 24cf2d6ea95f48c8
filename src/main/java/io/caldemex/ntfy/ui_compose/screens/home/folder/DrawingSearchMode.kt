/*
 * Chooses what the home drawer shows from the folder flow and the view model's expanded flag. An
 * empty model (id -1 with no folders) shows a blank box. An unexpanded drawer shows the folder
 * content. An expanded drawer with content fades in the search list. The search text lives locally
 * here and goes to the search list. Closing from the search list goes through changeExpandedState.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.HomeDrawingModel
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingItem
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.ui_compose.screens.home.HomesViewModel

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

@Composable
fun HomeContent(
    mModifier: Modifier = Modifier,
    drawerSearchFlow: StateFlow<SearchDrawingItem>,
    onSearchItemClicked: (SearchDrawingModel, List<Folder>) -> Unit,
    onSearch: (String) -> Unit,
    foldersFlow: Flow<HomeDrawingModel>,
    viewModel: HomesViewModel,
    onItemClicked: (Folder) -> Unit,
) {
    // remember keeps the query across recompositions, but it is lost when the composable leaves
    // composition.
    val drawerSearchState = remember { mutableStateOf("") }
    // The default HomeDrawingModel is used until foldersFlow emits its first value.
    val drawerContentState = foldersFlow.collectAsState(
        HomeDrawingModel()
    )

    val isExpanded = viewModel.isExpandedState.collectAsState()
    // Both conditions must hold: id -1 with some folders, or an empty list with another id, does
    // not count as empty.
    val emptyContent = drawerContentState.value.id == -1 && drawerContentState.value.foldersList.isEmpty()

    when {
        emptyContent -> {
            Box(
                modifier = mModifier.fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // No folders yet: show an empty area
            }
        }

        // When expanded with content, neither branch draws, so the search list below replaces the
        // folder content.
        isExpanded.value.not() -> {
            DrawingContentMode(mModifier, drawerContentState.value.foldersList, viewModel = viewModel, onItemClicked )
        }
    }

    // This condition excludes the empty case, so the search list never appears together with the
    // empty box.
    AnimatedVisibility(visible = isExpanded.value && emptyContent.not()) {
        // This runs each time this block composes while visible, before the search list is drawn.
        viewModel.resetSearchState()
        // A search click is forwarded along with the current folder list, and onBack collapses the
        // drawer by passing false.
        HomeSearchListItems(
            textField = drawerSearchState,
            onSearch = onSearch,
            changeExpandedState = {
                viewModel.changeExpandedState(it)
            },
            onSearchItemClicked = {
                onSearchItemClicked(it, drawerContentState.value.foldersList)
            },
            drawerSearchFlow = drawerSearchFlow,
            modifier = mModifier,
            onBack = {
                viewModel.changeExpandedState(false)
            },
        )
    }
}
