/*
 * Ties a chat screen to its host lifecycle and keeps its message list scrolled to the bottom.
 * LifecycleScope registers an observer on the lifecycle. On create it initializes the view model
 * and starts collecting the dialog title. On start it stores the open dialog id in shared
 * preferences and sends SubscriberService a CANCEL_NOTIFY intent. On stop it resets the stored id
 * to 0. IncludeAutoScrollPaged runs two effects, keyed on the paged item count and on keyboard
 * visibility, that scroll to the last item and mark the dialog's messages readable.
 */
package io.caldemex.ntfy.ui_compose.screens.chat.ui_components

import android.content.Context
import android.content.Intent
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.paging.compose.LazyPagingItems
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.managers.VibrationService
import io.caldemex.ntfy.models.ui_model.MessageData
import io.caldemex.ntfy.models.ui_model.rememberImeState
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.ui_compose.screens.chat.ChatScreenViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Composable
fun LifecycleScope(
    lifecycleOwner: LifecycleOwner,
    viewModel: ChatScreenViewModel,
    dialogId: Long,
    context: Context
) {
    val scope = rememberCoroutineScope()
    // MaterialTheme.colorScheme is composable, so it is captured here during composition for use
    // inside the observer callback.
    val currentColorScheme = MaterialTheme.colorScheme
    DisposableEffect(lifecycleOwner) {
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> {
                    scope.launch(Dispatchers.Default) {
                        viewModel.initScreen(dialogId, currentColorScheme)
                        // Runs only after initScreen returns, and then stays suspended in collect
                        // for as long as the title flow keeps emitting, within the remembered
                        // scope.
                        subscribeTitle(viewModel, dialogId)
                    }
                }

                Lifecycle.Event.ON_START -> {
                    scope.launch(Dispatchers.Default) {
                        SharedPreferencesManager.saveDataToSP(
                            "CurrentLaunchedDialogID",
                            dialogId.toInt()
                        )
                        onStart(context, dialogId)
                    }
                }

                Lifecycle.Event.ON_STOP -> {
                    // Unlike the ON_START write, this runs directly on the callback thread rather
                    // than in a coroutine.
                    SharedPreferencesManager.saveDataToSP("CurrentLaunchedDialogID", 0)
                }

                else -> {}
            }
        }
        lifecycleOwner.lifecycle.addObserver(observer)
        // Runs when this leaves composition or lifecycleOwner changes, so a replaced owner never
        // keeps a stale observer.
        onDispose {
            lifecycleOwner.lifecycle.removeObserver(observer)
        }
    }
}

@Composable
fun IncludeAutoScrollPaged(
    viewModel: ChatScreenViewModel,
    dialogId: Long,
    lazyListState: LazyListState,
    pagedMessages: LazyPagingItems<MessageData>,
    isInitialScrollDone: Boolean
) {
    // Observe IME state
    val imeState by rememberImeState()
    // Auto-scroll logic when new messages arrive (Paged version)
    LaunchedEffect(pagedMessages.itemCount) {
        // Nothing happens until the caller reports the initial scroll as done, so the first load
        // is not animated here.
        if (pagedMessages.itemCount > 0 && isInitialScrollDone) {
            val lastVisibleIndex = lazyListState.layoutInfo.visibleItemsInfo.lastOrNull()?.index
            // With 20 items, lastIndex is 19 and the list scrolls if the last visible index is at
            // least 17, or if item 19 is your own message; a null index, with nothing laid out,
            // never scrolls.
            val lastIndex = pagedMessages.itemCount - 1

            // Auto-scroll if we're near the bottom or the last message is your own
            if (
                lastVisibleIndex != null &&
                (lastVisibleIndex >= pagedMessages.itemCount - 3 || pagedMessages.peek(lastIndex)?.isYourMessage == true)
            ) {
                withContext(Dispatchers.Main) {
                    lazyListState.animateScrollToItem(lastIndex)
                    viewModel.markAllMessagesReadable(dialogId)
                }
            }
        }
    }
    // Auto-scroll when the keyboard appears
    LaunchedEffect(imeState) {
        if (imeState && pagedMessages.itemCount > 0) {
            withContext(Dispatchers.Main) {
                // The delay comes before itemCount is read, so the target index includes items
                // loaded during the wait.
                delay(300)
                val lastIndex = pagedMessages.itemCount - 1
                lazyListState.scrollToItem(lastIndex)
                viewModel.markAllMessagesReadable(dialogId)
            }
        }
    }
}

private fun onStart(
    context: Context,
    dialogId: Long
) {
    // The extra reuses the preference key and carries the same dialog id saved in ON_START.
    val subscriberServiceIntent = Intent(context, SubscriberService::class.java).apply {
        putExtra("CurrentLaunchedDialogID", dialogId.toInt())
        action = "CANCEL_NOTIFY"
    }
    context.startService(subscriberServiceIntent)
    VibrationService.stopVibrationSequence(context)
}

private suspend fun subscribeTitle(
    viewModel: ChatScreenViewModel,
    dialogId: Long
) {
    // Each emitted title is passed to updateTitle in order.
    viewModel.subscribeChatTitle(dialogId).collect { newTitle ->
        viewModel.updateTitle(newTitle)
    }
}
