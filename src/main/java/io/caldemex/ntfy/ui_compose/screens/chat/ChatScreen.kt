/*
 * Renders the paged message list of one dialog, driven by ChatScreenViewModel. ChatScreen renders
 * nothing until the view model reports that paging is initialized. It then passes one
 * LazyListState and the LazyPagingItems down to PagedMessageContent, which restores the initial
 * position, saves the scroll position after scrolling settles and decides when the
 * scroll-to-bottom button shows. PagedMessageScreen lays out the top bar, input field, floating
 * button, delete alert and the list itself. The scroll position is saved as a message id plus a
 * pixel offset, both on back navigation and after scrolling stops, so it does not depend on the
 * list index.
 */
package io.caldemex.ntfy.ui_compose.screens.chat

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.navigation.NavController
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import io.caldemex.ntfy.models.ui_model.MessageData
import io.caldemex.ntfy.models.ui_model.rememberImeState
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.DeleteMessageAlert
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.IncludeAutoScrollPaged
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.InputTextField
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.LifecycleScope
import io.caldemex.ntfy.ui_compose.screens.chat.ui_components.RevertButton
import io.caldemex.ntfy.ui_compose.sreen_components.MessageItem
import io.caldemex.ntfy.ui_compose.sreen_components.TextEmptyError
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.DialogTopBarChatActions
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.TopAppBarClassic
import io.caldemex.ntfy.ui_compose.sreen_components.top_bars.TopBarIconTypes
import io.caldemex.ntfy.util.isScrolledToTheEnd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch
import yy.team.cht.R

/**
 * Entry composable for one dialog; parentScreen is turned into the back destination route by the
 * view model.
 */
@Composable
fun ChatScreen(
    dialogId: Long,
    navController: NavController,
    navigateToDialogSettings: (Long) -> Unit,
    showInputField: Boolean,
    parentScreen:String,
    model: ChatScreenViewModel = viewModel(factory = ChatScreenViewModel.factory(LocalContext.current.applicationContext)),
) {

    val lifecycleOwner = LocalLifecycleOwner.current
    // Remembered here, not in the children, so the BackHandler and the content below read and move
    // the same list state.
    val scrollState = rememberLazyListState()
    
    // 收集分页初始化状态
    val isPagingInitialized = model.isPagingInitialized.collectAsState().value
    
    // 始终使用分页数据
    val pagedMessages = if (isPagingInitialized) {
        // Collected only once paging is initialized; before that pagedMessages is null and every
        // consumer below checks for it.
        model.pagedMessages.collectAsLazyPagingItems()
    } else {
        null
    }

    // Replaces the default back action: it saves the position, collapses messages and navigates to
    // the parent route instead of popping this screen.
    BackHandler {
        // 保存当前第一个可见消息的滚动状态
        if (pagedMessages != null) {
            val firstVisibleItemIndex = scrollState.firstVisibleItemIndex
            val firstVisibleItemScrollOffset = scrollState.firstVisibleItemScrollOffset
            
            // The list ends with a spacer item whose index equals itemCount. With 10 messages,
            // index 10 is that spacer and fails this check, so no message id is looked up for it.
            if (firstVisibleItemIndex >= 0 && firstVisibleItemIndex < pagedMessages.itemCount) {
                // 使用 peek 安全地获取消息数据
                val firstVisibleMessage = pagedMessages.peek(firstVisibleItemIndex)
                // peek reads an item without asking Paging to load more; it gives null for a page
                // that is not loaded yet, and then nothing is saved.
                if (firstVisibleMessage != null) {
                    model.saveScrollStateByMessageId(dialogId, firstVisibleMessage.id, firstVisibleItemScrollOffset)
                }
            }
        }
        
        // Done before navigating so that no message stays expanded when the dialog is opened
        // again.
        model.changeAllMessagesExpandedState(false)
        navController.navigate(model.getRouteByString(parentScreen)) {
            launchSingleTop = true
            restoreState = true
            // popUpTo(0) inclusive clears the whole back stack, so the parent route becomes the
            // only entry; launchSingleTop and restoreState reuse its saved state instead of
            // stacking a copy.
            popUpTo(0) { inclusive = true }
        }
    }

    val context = LocalContext.current

    LifecycleScope(lifecycleOwner, model, dialogId, context)

    // 当分页数据初始化完成后进行 UI 展示
    if (isPagingInitialized && pagedMessages != null) {
        // Nothing is composed until initialization finishes, so the empty-state text cannot flash
        // before paging is set up.
        PagedMessageContent(
            dialogId = dialogId,
            model = model,
            pagedMessages = pagedMessages,
            state = scrollState,
            showInputField = showInputField,
            onDialogSettingsClick = { navigateToDialogSettings(dialogId) },
        )
    }
    // 初始化未完成时不显示任何内容
}

/**
 * Holds the scroll logic for the list and leaves the layout to PagedMessageScreen.
 */
@Composable
private fun PagedMessageContent(
    dialogId: Long,
    model: ChatScreenViewModel,
    pagedMessages: LazyPagingItems<MessageData>,
    state: LazyListState,
    showInputField: Boolean,
    onDialogSettingsClick: () -> Unit
) {
    // 记录初始化完成状态
    var isInitialScrollDone by remember { mutableStateOf(false) }
    
    // 完全在 PagedMessageContent 内部实现滚动按钮状态管理
    val showScrollToBottomButton by produceState(initialValue = false) {
        // Shows the button only when there are messages and the list is not at its end; the 200 ms
        // debounce keeps quick passes over the end during a fling from toggling it.
        snapshotFlow { 
            pagedMessages.itemCount > 0 && !state.isScrolledToTheEnd
        }
        .debounce(200)
        .collect { shouldShow ->
            value = shouldShow
        }
    }
    
    // 设置初始滚动位置
    LaunchedEffect(pagedMessages.itemCount) {
        // Keyed on itemCount, so it runs again as pages arrive until the first non-zero count; the
        // flag makes the restore happen just once. A saved index of 57 with 40 loaded items is
        // coerced to 39.
        if (!isInitialScrollDone && pagedMessages.itemCount > 0) {
            val initialPosition = model.getInitialScrollPosition()
            if (initialPosition != null) {
                val (savedIndex, scrollOffset) = initialPosition
                // coerceIn needs itemCount - 1 to be at least 0, which the itemCount > 0 guard
                // above ensures.
                state.scrollToItem(savedIndex.coerceIn(0, pagedMessages.itemCount - 1), scrollOffset)
            } else {
                // 没有保存的位置，滚动到底部
                state.scrollToItem(pagedMessages.itemCount - 1)
            }
            // Set only after the scroll call returns, so IncludeAutoScrollPaged still receives
            // false while the restore is in progress.
            isInitialScrollDone = true
        }
    }
    
    IncludeAutoScrollPaged(
        pagedMessages = pagedMessages,
        lazyListState = state,
        viewModel = model,
        dialogId = dialogId,
        isInitialScrollDone = isInitialScrollDone
    )
    
    // 添加滚动位置保存逻辑 - 只在滚动停止时保存
    LaunchedEffect(state) {
        // Each change in index or offset restarts the 500 ms timer, so only the position where
        // scrolling stopped is saved, with the same peek and bounds rules as the back handler.
        snapshotFlow { 
            // 使用防抖来确保只在滚动真正停止时保存
            Pair(state.firstVisibleItemIndex, state.firstVisibleItemScrollOffset)
        }
        .debounce(500) // 500ms 防抖，确保滚动停止
        .collect { (firstVisibleItemIndex, firstVisibleItemScrollOffset) ->
            if (firstVisibleItemIndex >= 0 && firstVisibleItemIndex < pagedMessages.itemCount) {
                // 使用 peek 安全地获取首个可见消息
                val firstVisibleMessage = pagedMessages.peek(firstVisibleItemIndex)
                if (firstVisibleMessage != null) {
                    model.saveScrollStateByMessageId(
                        dialogId, 
                        firstVisibleMessage.id, 
                        firstVisibleItemScrollOffset
                    )
                }
            }
        }
    }
    
    // 加载草稿消息
    LaunchedEffect(Unit) {
        // Runs once when this content enters composition, to load the saved draft for this dialog.
        model.updateLastInputText(dialogId)
    }
    
    PagedMessageScreen(
        dialogId = dialogId,
        model = model,
        pagedMessages = pagedMessages,
        state = state,
        showInputField = showInputField,
        onDialogSettingsClick = onDialogSettingsClick,
        showRevertButton = showScrollToBottomButton
    )
}

@Composable 
private fun PagedMessageScreen(
    dialogId: Long,
    model: ChatScreenViewModel,
    pagedMessages: LazyPagingItems<MessageData>,
    state: LazyListState,
    showInputField: Boolean,
    onDialogSettingsClick: () -> Unit,
    showRevertButton: Boolean
) {
    // Shared between the top bar's trash action, which sets it to true, and DeleteMessageAlert,
    // which reads it.
    val showDeleteDialog = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()
    val context = LocalContext.current
    // -1 means the input field has not been measured yet, so the effect below does nothing until
    // the first layout.
    var textFieldHeight by remember { mutableIntStateOf(-1) }
    val imeState = rememberImeState()

    // When the measured input height changes while imeState is true, scrolls to the last message.
    // lastIndex is itemCount - 1, so the trailing spacer is not the target, and an empty list is
    // skipped.
    LaunchedEffect(textFieldHeight) {
        val lastIndex = pagedMessages.itemCount - 1
        if (imeState.value && textFieldHeight != -1 && lastIndex >= 0) {
            state.animateScrollToItem(lastIndex)
        }
    }

    val backgroundColor = MaterialTheme.colorScheme.surface
    val highlightedItems by model.highlightedItems.collectAsState()

    Scaffold(
        topBar = {
            TopAppBarClassic(
                model.updateTitle,
                actionButtons = { DialogTopBarChatActions(model.highlightMode) { itemType ->
                    handleTopBarActionButtonsClick(
                        itemType,
                        { showDeleteDialog.value = it },
                        onDialogSettingsClick,
                    )
                } }
            )
        },
        bottomBar = {
            if (showInputField) {
                // Present only when showInputField is true; its height, in pixels, is fed back
                // through onGloballyPositioned to trigger the scroll effect above.
                InputTextField(
                    modifier = Modifier
                        .fillMaxWidth()
                        .navigationBarsPadding()
                        .imePadding()
                        .onGloballyPositioned { coordinates ->
                            textFieldHeight = coordinates.size.height
                        },
                    sendButtonClickListener = { text, _ -> model.sendMessage(text, dialogId) },
                    saveCurrentText = { s -> model.saveInputTextInSp(dialogId, s) },
                    defaultTextFlow = model.cashTextState
                )
            }
        },
        floatingActionButton = {
            RevertButton(
                showRevertButton, {
                    // Launched in the composable's scope on the main thread, so the scroll is
                    // cancelled if the screen leaves composition.
                    scope.launch(Dispatchers.Main) {
                        scrollToLatestMessage(pagedMessages, state, model, dialogId)
                    }
                }, unreadMessagesCount = model.unreadMessagesCount
            )
        },
        containerColor = backgroundColor
    ) { innerPadding ->
        Box(
            modifier = Modifier.fillMaxSize().background(MaterialTheme.colorScheme.surface),
            contentAlignment = Alignment.TopStart
        ) {
            // The alert's second callback argument is ignored; only the checkbox flag reaches
            // deleteSelectedMessages.
            DeleteMessageAlert(isShowDeleteMessageAlertDialog = showDeleteDialog, context = context) { isChecked, _ ->
                model.deleteSelectedMessages(isChecked)
            }
            
            // A count of 0 also occurs before the first page arrives, so the empty-state text may
            // show briefly while loading.
            if (pagedMessages.itemCount == 0) {
                // 空状态
                TextEmptyError(
                    text = R.string.detail_how_to_link, 
                    modifier = Modifier.align(Alignment.Center)
                )
            } else {
                // 消息列表
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(innerPadding),
                    state = state,
                    verticalArrangement = Arrangement.Bottom
                ) {
                    // Keys come from the message id, so rows keep their identity and scroll
                    // position when pages are added in front; for null placeholders itemKey uses
                    // the library's own key.
                    items(
                        count = pagedMessages.itemCount,
                        key = pagedMessages.itemKey { it.id }
                    ) { index ->
                        val messageData = pagedMessages[index]
                        // A placeholder that is not loaded yet renders nothing, not even its
                        // spacer.
                        messageData?.let { message ->
                            Spacer(modifier = Modifier.height(2.dp))
                            MessageItem(
                                messageData = message,
                                modifier = Modifier.padding(horizontal = 5.dp),
                                changeExpandedState = { messageId, expand ->
                                    model.changeExpandedState(messageId, expand)
                                },
                                maxLines = 8,
                                highlighted = highlightedItems.contains(message.id)
                            )
                        }
                    }
                    
                    // The extra bottom spacer is why the bounds checks compare against itemCount
                    // rather than allowing index itemCount.
                    item {
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }
}

/**
 * Maps top bar icons to actions: TRASH opens the delete alert, DIALOG_SETTINGS navigates, and any
 * other icon type does nothing.
 */
fun handleTopBarActionButtonsClick(
    iconType: TopBarIconTypes,
    changeAlertShowState: (Boolean) -> Unit,
    navigateToDialogSettings:() -> Unit
) {
    when (iconType) {
        TopBarIconTypes.TRASH -> { changeAlertShowState(true) }
        TopBarIconTypes.DIALOG_SETTINGS -> {navigateToDialogSettings()}
        else -> {}
    }
}
