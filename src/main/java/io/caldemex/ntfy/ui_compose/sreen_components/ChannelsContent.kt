/*
 * Shows a list of dialogs as a scrollable column, optionally under a pull-to-refresh gesture, and
 * opens a chat screen when an item is clicked. ChannelsRefresh collects the list, loading and
 * refreshing flows, restores and saves the scroll position under the parentScreen key, and hands
 * everything to ListContent. ListContent places a loading or empty message behind the LazyColumn
 * and uses ListLaunchEffects to return to the top when the item count changes. Clicks pass through
 * dialogClicked to the chat route.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.pulltorefresh.PullToRefreshBox
import androidx.compose.material3.pulltorefresh.PullToRefreshDefaults
import androidx.compose.material3.pulltorefresh.rememberPullToRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import io.caldemex.ntfy.models.ui_model.DialogModel
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.util.saveScrollStateSp
import io.caldemex.ntfy.util.updateScrollPosition

import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first

import yy.team.cht.R

@Composable
fun ChannelsRefresh(
    parentScreen: String,
    paddingValues: PaddingValues,
    navController: NavHostController,
    commonChannelsFlow: StateFlow<List<DialogModel>>,
    isProgressBarVisibleFlow: StateFlow<Boolean>,
    isRefreshFlow: StateFlow<Boolean>,
    bottomPadding: Dp,
    showAlertHideArchivedChannels: () -> Unit,
    isSwipeElements: Boolean,
    swipeTo: (Boolean, Long) -> Unit = { _, _ -> },
    isChatInputTextAvailable: Boolean = true,
    isPullToRefreshEnabled: Boolean = true
) {
    val isProgressBarVisible by isProgressBarVisibleFlow.collectAsState()
    val isRefresh by isRefreshFlow.collectAsState()

    val pullToRefreshState = rememberPullToRefreshState()
    val lazyListState = rememberLazyListState()
    val itemsList by commonChannelsFlow.collectAsState()

    // Top padding comes from the scaffold's paddingValues, but bottom padding comes from
    // bottomPadding. Both branches below share this modifier.
    val padding = Modifier.padding(top = paddingValues.calculateTopPadding(), bottom = bottomPadding)
        .background(MaterialTheme.colorScheme.surface)

    // Keyed only on parentScreen, so this runs once per screen. If the list is still empty at that
    // moment, nothing is restored, and the effect does not run again when items arrive later.
    LaunchedEffect(parentScreen) {
        // Restore scroll position of LazyList from Preferences
        if (itemsList.isEmpty()) {
            return@LaunchedEffect
        }
        // first() reads a single stored pair. A negative index is skipped, so no scroll happens.
        val (index, offset) = updateScrollPosition(parentScreen).first()
        if (index >= 0) {
            lazyListState.scrollToItem(index, offset)
        }
    }
    // snapshotFlow emits whenever either the index or the offset changes. collectLatest cancels a
    // save still running when a newer position arrives, so the last position reached is the one
    // that wins.
    LaunchedEffect(lazyListState) {
        // Save scroll position of LazyList to Preferences
        snapshotFlow { lazyListState.firstVisibleItemIndex to lazyListState.firstVisibleItemScrollOffset }
            .collectLatest { (index, offset) ->
                saveScrollStateSp(index, offset, parentScreen)
            }
    }

    if (isPullToRefreshEnabled) {
        // A pull calls showAlertHideArchivedChannels rather than reloading directly. The spinner
        // follows isRefreshFlow, so it stays until the caller sets that flow back to false.
        PullToRefreshBox(
            isRefreshing = isRefresh,
            onRefresh = { showAlertHideArchivedChannels() },
            modifier = padding,
            state = pullToRefreshState,
            indicator = {
                PullToRefreshDefaults.Indicator(
                    state = pullToRefreshState, isRefreshing = isRefresh,
                    modifier = Modifier.align(Alignment.TopCenter)
                )
            },
        ) {
            ListContent(
                parentScreen = parentScreen,
                navController = navController,
                isSwipeElements = isSwipeElements,
                swipeTo = swipeTo,
                isLoading = isProgressBarVisible,
                list = itemsList,
                isChatInputTextAvailable = isChatInputTextAvailable,
                state = lazyListState,
            )
        }
    } else {
        // Same list without the pull gesture. It uses the same lazyListState, so scroll saving and
        // restoring behave identically.
        Box(
            modifier = padding,
            contentAlignment = Alignment.TopStart
        ) {
            ListContent(
                parentScreen = parentScreen,
                navController = navController,
                isSwipeElements = isSwipeElements,
                swipeTo = swipeTo,
                isLoading = isProgressBarVisible,
                list = itemsList,
                isChatInputTextAvailable = isChatInputTextAvailable,
                state = lazyListState,
            )
        }
    }
}

@Composable
private fun ListContent(
    parentScreen: String,
    navController: NavHostController,
    isSwipeElements: Boolean,
    swipeTo: (Boolean, Long) -> Unit = { _, _ -> },
    isChatInputTextAvailable: Boolean = true,
    isLoading: Boolean,
    list: List<DialogModel>,
    state: LazyListState,
) {
    Box(modifier = Modifier, contentAlignment = Alignment.TopStart) {
        ListLaunchEffects(list, state)
        // Drawn before the LazyColumn, so list items paint over the message. Centring and side
        // padding keep the message off the screen edges.
        ContentElements(isLoading, list.isEmpty(), Modifier.align(Alignment.Center).padding(horizontal = 20.dp))
        LazyColumn(Modifier.fillMaxSize(),state = state) {
            itemsIndexed(
                items = list,
                key = { index, item -> "${item.dialogId} $index" },
                contentType = { _, item -> item.javaClass }
            ) { _, model ->
                Spacer(Modifier.height(2.dp))
                // The click callback receives the dialog id and opens that chat from this screen.
                DialogItemSwipe(model, { dialogClicked(parentScreen, it, navController, isChatInputTextAvailable) },
                    Modifier.padding(horizontal = 5.dp),  isSwipeElements,  swipeTo)
            }
        }
    }
}

@Composable
private fun ContentElements(isLoading: Boolean, isEmpty: Boolean, modifier: Modifier) {
    when {
        // Loading takes priority over empty. When both are false, nothing is shown.
        isLoading -> { CircleProgressBar(modifier)}
        isEmpty -> {TextEmptyError(R.string.empty_channels_list, modifier)}
    }
}

@Composable
private fun ListLaunchEffects(list: List<DialogModel>, state: LazyListState,) {
    // Jump back to the top whenever the number of items changes; not on first composition, so a
    // restored scroll position stays.
    val shownSize = remember { intArrayOf(list.size) }
    LaunchedEffect(list.size) {
        if (shownSize[0] != list.size) state.scrollToItem(0)
        shownSize[0] = list.size
    }
}

internal fun dialogClicked(parentScreen: String, dialogId: Long, navController: NavHostController, isChatInputTextAvailable: Boolean) {
    // launchSingleTop stops the same chat from stacking on top of itself. restoreState brings back
    // that destination's saved state if there is one.
    navController.navigate(Navigation.Chat(dialogId, parentScreen, isChatInputTextAvailable)) {
        launchSingleTop = true
        restoreState = true
    }
}
