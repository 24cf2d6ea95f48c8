/*
 * Renders a full-screen search panel with a single-line query field above a list of results read
 * from a StateFlow. Each keystroke writes the shared MutableState and calls onSearch, so the
 * caller can refresh the flow, and the list recomposes from the flow's latest value. Clicking a
 * result clears the query in both places, calls changeExpandedState(false), and then hands the
 * item to onSearchItemClicked. On first composition, the field takes focus and the soft keyboard
 * opens when isShowKeyboard is true, and system back is routed to onBack.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder

import androidx.activity.compose.BackHandler
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextField
import androidx.compose.material3.TextFieldDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.traversalIndex
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingItem
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import kotlinx.coroutines.flow.StateFlow
import yy.team.cht.R

@Composable
fun HomeSearchListItems(
    textField: MutableState<String>,
    onSearch : (query: String) -> Unit,
    changeExpandedState: (boolean: Boolean) -> Unit,
    onSearchItemClicked: (searchDrawingModel: SearchDrawingModel) -> Unit,
    drawerSearchFlow: StateFlow<SearchDrawingItem>,
    modifier: Modifier = Modifier,
    onBack:() -> Unit = {},
    isShowKeyboard: Boolean = true
) {
    // Remembered so the same requester survives recomposition; it is attached to the TextField
    // below and used by the LaunchedEffect at the end.
    val requester = remember { FocusRequester() }
    val keyboard = LocalSoftwareKeyboardController.current
    // Intercepts system back while this panel is composed; with the default empty onBack, the
    // press is consumed and nothing happens.
    BackHandler {
        onBack()
    }
    Column(
        modifier = modifier
            .fillMaxSize()
            .background(color = MaterialTheme.colorScheme.surface),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The field's value comes only from textField, so the caller's state stays the single
        // source of the query text.
        TextField(
            value = textField.value,
            onValueChange = {
                textField.value = it
                onSearch(it)
            },
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 20.dp)
                .align(Alignment.CenterHorizontally)
                .background(color = MaterialTheme.colorScheme.surface)
                .focusRequester(focusRequester = requester),
            label = { SearchLabel() },
            singleLine = true,
            maxLines = 1,
            colors = TextFieldDefaults.colors(
                focusedContainerColor = Color.Transparent,
                unfocusedContainerColor = Color.Transparent,
                focusedIndicatorColor = MaterialTheme.colorScheme.onPrimary,
                unfocusedIndicatorColor = MaterialTheme.colorScheme.onSecondary,
                disabledIndicatorColor = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        )
        // On click, the query is cleared through onSearch("") and the state before the panel
        // collapses and the item is forwarded. queryBlank is read from the same state to choose
        // the empty-list message.
        SearchContent(
            flow = drawerSearchFlow,
            onItemClicked = {
                onSearch("")
                textField.value = ""
                changeExpandedState(false)
                onSearchItemClicked(it)
            },
            heightItem = 50.dp,
            dividerHeight = 1.dp,
            queryBlank = textField.value.isBlank()
        )
    }
    // Keyed on Unit, so it runs once when the panel enters composition rather than on each
    // recomposition; by then the TextField has attached the requester.
    LaunchedEffect(Unit) {
        if (isShowKeyboard) {
            requester.requestFocus()
            keyboard?.show()
        }
    }
}

@Composable
private fun SearchContent(
    flow: StateFlow<SearchDrawingItem>,
    onItemClicked: (searchDrawingModel: SearchDrawingModel) -> Unit,
    heightItem: Dp,
    dividerHeight: Dp,
    modifier: Modifier = Modifier,
    queryBlank: Boolean
) {
    // collectAsState subscribes to the flow, and filterIsInstance drops any entries that are not
    // SearchDrawingModel.
    val drawerItems = flow.collectAsState().value.items.filterIsInstance<SearchDrawingModel>()
    // When nothing matches, a centered message fills the space; the LazyColumn below is still
    // composed, just with no items.
    if (drawerItems.isEmpty()) {
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(color = MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart
        ) {
            Text(
                text = stringResource(id = getSearchModeTextId(queryBlank)),
                modifier = Modifier
                    .align(Alignment.Center),
                color = MaterialTheme.colorScheme.onSurface,
                textAlign = TextAlign.Center
            )
        }
    }
    LazyColumn(
        modifier = modifier
            .background(color = MaterialTheme.colorScheme.surface)
            .semantics {
                // Index 1 places the list after elements with the default index 0 in accessibility
                // traversal, so the query field is reached first.
                traversalIndex = 1f
            },
    ) {
        // Keys join uniqueId, type and index with spaces, so two entries sharing an id and a type
        // still get distinct keys through their positions.
        itemsIndexed(
            items = drawerItems,
            key = { index, mItem ->
                mItem.uniqueId + " " + mItem.type + " " + index
            }
        ) { index, mItem ->
            if (index == 0)
                Spacer(modifier = Modifier.height(5.dp))
            Spacer(modifier = Modifier.height(dividerHeight))
            // Rows whose type equals the FOLDER description get the folder icon; any other type
            // falls back to the file icon.
            SearchItem(
                id = if (mItem.type == FolderTypes.FOLDER.description)
                    R.drawable.folder_24dp
                else R.drawable.file_24_dp,
                folder = mItem,
                height = heightItem,
                onFolderClicked = { onItemClicked(it) }
            )
        }
    }
}

@Composable
private fun SearchLabel() {
    // The label shows a 14dp search icon, a 5dp gap, and the prompt text in one row.
    Row(
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Icon(
            painter = painterResource(id = R.drawable.search_17),
            contentDescription = "search icon",
            modifier = Modifier
                .size(14.dp)
                .align(Alignment.CenterVertically)
        )
        Spacer(
            modifier = Modifier.width(5.dp)
        )
        Text(text = stringResource(id = R.string.enter_the_name))
    }
}

/**
 * Called only when the list is empty: a blank query shows the enter_query prompt, and a non-blank
 * query with no results shows not_found.
 */
@StringRes
private fun getSearchModeTextId(
    queryBlank: Boolean
): Int {
    return if (queryBlank) {
        R.string.enter_query
    } else {
        R.string.not_found
    }
}
