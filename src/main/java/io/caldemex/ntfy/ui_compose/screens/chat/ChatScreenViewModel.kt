/*
 * Drives one chat screen. initScreen loads the channel through the init use case, stores it, sets
 * the title and unread count, and builds the paged message flow that passes each page through
 * MessageConverter. Sending, marking as read and restoring the scroll position need that stored
 * channel, and they return early until initScreen has found one. Saves, reads and deletions run on
 * viewModelScope with the IO dispatcher, so they end when the view model is cleared.
 */
package io.caldemex.ntfy.ui_compose.screens.chat

import android.content.Context
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.ColorScheme
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.paging.PagingData
import androidx.paging.map
import io.caldemex.ntfy.di.HelperModule
import io.caldemex.ntfy.di.RepositoryModule
import io.caldemex.ntfy.di.UseCaseModule
import io.caldemex.ntfy.domain.model.Channel
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IChangeMessageExpandedStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICopyToClipboardUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesViaServiceUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetPagedMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IInitChatScreenUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISaveChatStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISendMessageUseCase
import io.caldemex.ntfy.models.ui_model.MessageData
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.MessageModifierHelper
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.impl.MessageConverter
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces.IMessageHighlightManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * State of one chat screen. The paged list exists only after initScreen has loaded the channel,
 * which isPagingInitialized reports; domain messages are mapped to MessageData by MessageConverter.
 */
class ChatScreenViewModel(
    private val initChatScreenUseCase: IInitChatScreenUseCase,
    private val getPagedMessagesUseCase: IGetPagedMessagesUseCase,
    private val getChannelTitleUseCase: IGetChannelTitleUseCase,
    private val markMessagesReadUseCase: IMarkMessagesReadUseCase,
    private val saveChatStateUseCase: ISaveChatStateUseCase,
    private val sendMessageUseCase: ISendMessageUseCase,
    private val copyToClipboardUseCase: ICopyToClipboardUseCase,
    private val changeMessageExpandedStateUseCase: IChangeMessageExpandedStateUseCase,
    private val deleteMessagesUseCase: IDeleteMessagesUseCase,
    private val deleteMessagesViaServiceUseCase: IDeleteMessagesViaServiceUseCase,
    private val highlightManager: IMessageHighlightManager,
) : ViewModel() {

    /**
     * Set only by initScreen; it stays null when the screen has not been initialised or the chat
     * was not found.
     */
    private var channel: Channel? = null

    // The server knows messages by uniqId; filled as pages are mapped, so every message on screen
    // (and so every selectable one) has its entry.
    private val uniqIds = java.util.concurrent.ConcurrentHashMap<Long, String>()

    /**
     * Turns true once, at the end of a successful initScreen, which tells the UI it may collect
     * pagedMessages.
     */
    private val _isPagingInitialized = MutableStateFlow(false)
    val isPagingInitialized: StateFlow<Boolean> = _isPagingInitialized

    // Replaced once by initScreen, before isPagingInitialized turns true.
    var pagedMessages: Flow<PagingData<MessageData>> = emptyFlow()
        private set

    /**
     * Exposed straight from the highlight manager, which owns the selected message ids and the
     * on/off state of selection mode.
     */
    val highlightedItems: StateFlow<Set<Long>> = highlightManager.highlightedItems
    val highlightMode: StateFlow<Boolean> = highlightManager.highlightMode

    private val _updateTitle = MutableStateFlow("")
    val updateTitle: StateFlow<String> = _updateTitle

    /**
     * The restored draft for the input field; sendMessage sets it back to empty.
     */
    private val _cashTextState = MutableStateFlow("")
    val cashTextState: StateFlow<String> = _cashTextState

    /**
     * Starts at the channel's newCount and drops to 0 after markAllMessagesReadable.
     */
    private val _unreadMessagesCount = MutableStateFlow(0)
    val unreadMessagesCount: StateFlow<Int> = _unreadMessagesCount

    suspend fun initScreen(dialogId: Long, colorScheme: ColorScheme) {
        // When the use case finds no chat for the id, the method returns at once and
        // isPagingInitialized stays false.
        val initData = initChatScreenUseCase.initChatById(dialogId) ?: return
        val currentChannel = initData.channel
        channel = currentChannel
        _updateTitle.value = initData.title
        _unreadMessagesCount.value = currentChannel.newCount

        // A click goes to the highlight manager's click handling, a long click selects the
        // message, and a double click copies the message text on viewModelScope.
        val converter = MessageConverter(
            currentChannel = currentChannel,
            colorScheme = colorScheme,
            isMessageHighlighted = { id -> highlightManager.isMessageHighlighted(id) },
            onClick = { id -> highlightManager.handleMessageItemClick(id) {} },
            onLongClick = { id -> highlightManager.addHighlightedItem(id) },
            onDoubleClick = { text -> viewModelScope.launch { copyToClipboardUseCase(text) } }
        )
        // Both modifiers are built once here and shared by every converted message, instead of
        // being made for each item.
        val buttonModifier = MessageModifierHelper.getButtonModifier(MessageModifierHelper.CORNER_SIZE)
        val infoTextModifier = Modifier.fillMaxWidth().padding(start = 10.dp, end = 10.dp, top = 4.dp)

        // Each page's items are mapped as the pager emits them, and recording the uniqId inside
        // this mapping is what fills the map that deletion later reads.
        pagedMessages = getPagedMessagesUseCase.getPagedMessages(currentChannel.address, viewModelScope)
            .map { pagingData ->
                pagingData.map { message ->
                    uniqIds[message.id] = message.uniqId
                    converter.convertToMessageData(message, buttonModifier, infoTextModifier)
                }
            }
        // Set after pagedMessages has been assigned, so a collector that waits for true never sees
        // the empty placeholder flow.
        _isPagingInitialized.value = true
    }

    /**
     * A live flow of the channel's name from the title use case, separate from the one-off title
     * set in initScreen.
     */
    fun subscribeChatTitle(dialogId: Long): Flow<String> =
        getChannelTitleUseCase.subscribeChannelName(dialogId)

    fun updateTitle(newTitle: String) {
        _updateTitle.value = newTitle
    }

    /**
     * Maps the parent tab's route string back to its Navigation object: the Home and Mails routes
     * must match exactly, and any other string becomes Favorite.
     */
    fun getRouteByString(route: String): Navigation = when (route) {
        Navigation.Home.route -> Navigation.Home
        Navigation.Mails.route -> Navigation.Mails
        else -> Navigation.Favorite
    }

    /**
     * Index and offset of the saved anchor message, or null when nothing is saved or the message is
     * gone.
     */
    suspend fun getInitialScrollPosition(): Pair<Int, Int>? {
        val currentChannel = channel ?: return null
        val (messageId, offset) = saveChatStateUseCase.restoreAnchorMessageId(currentChannel.id) ?: return null
        // A saved anchor on message 42 at offset 30, found at index 7, gives 7 to 30; a negative
        // index gives null.
        val position = getPagedMessagesUseCase.getMessagePositionById(currentChannel.address, messageId)
        return if (position >= 0) position to offset else null
    }

    fun saveScrollStateByMessageId(dialogId: Long, messageId: Long, offset: Int) {
        // Callers do not wait for the save, and a save still running when the view model is
        // cleared is cancelled along with viewModelScope.
        viewModelScope.launch(Dispatchers.IO) {
            saveChatStateUseCase.saveAnchorMessageId(dialogId, messageId, offset)
        }
    }

    fun updateLastInputText(dialogId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // The draft is read on IO and published through cashTextState instead of being
            // returned.
            _cashTextState.value = saveChatStateUseCase.restoreInputText(dialogId)
        }
    }

    fun saveInputTextInSp(dialogId: Long, text: String) {
        viewModelScope.launch(Dispatchers.IO) {
            saveChatStateUseCase.saveInputText(dialogId, text)
        }
    }

    fun sendMessage(text: String, dialogId: Long) {
        // Without a loaded channel there is no address to send to, so the text is dropped.
        val currentChannel = channel ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // The field empties itself on Send; the chat's saved draft and its flow follow.
            saveChatStateUseCase.saveInputText(dialogId, "")
            _cashTextState.value = ""
            // The text goes to the channel's address, not to dialogId.
            sendMessageUseCase(currentChannel.address, text)
        }
    }

    fun markAllMessagesReadable(dialogId: Long) {
        val currentChannel = channel ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // The counter is set to 0 only after the use case has finished.
            markMessagesReadUseCase(currentChannel.address, dialogId)
            _unreadMessagesCount.value = 0
        }
    }

    fun changeExpandedState(messageId: Long, isExpanded: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            changeMessageExpandedStateUseCase.changeExpanded(messageId, isExpanded)
        }
    }

    fun changeAllMessagesExpandedState(isExpanded: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            changeMessageExpandedStateUseCase.changeAllExpanded(isExpanded)
        }
    }

    /**
     * Deletes the highlighted messages locally and asks the service to delete them on the server,
     * for everyone when forAll is set; highlight mode ends afterwards.
     */
    fun deleteSelectedMessages(forAll: Boolean) {
        // The ids are copied first, because clearing the highlight empties the set that
        // highlightedItems reports.
        val messageIds = highlightedItems.value.toList()
        highlightManager.clearHighlightedItems()
        // With nothing selected, the highlight is still cleared, and the method stops before any
        // delete.
        if (messageIds.isEmpty()) return
        viewModelScope.launch(Dispatchers.IO) {
            // mapNotNull drops ids that have no uniqId entry from the server request, but the next
            // line still deletes them locally. With ids 3 and 8, where only 3 has been mapped, the
            // server gets one uniqId and both rows are deleted locally.
            deleteMessagesViaServiceUseCase.deleteMessagesViaService(messageIds.mapNotNull { uniqIds[it] }, forAll)
            deleteMessagesUseCase.deleteMessagesById(messageIds)
        }
    }

    companion object {
        /**
         * Builds the view model through the di providers; context should be the application
         * context.
         */
        fun factory(context: Context): ViewModelProvider.Factory = viewModelFactory {
            // The channel and messages repositories are fetched once and shared by the use cases
            // below. The title and mark-read use cases are built first because the init use case
            // takes them as well.
            initializer {
                val channelRepository = RepositoryModule.provideChannelRepository()
                val messagesRepository = RepositoryModule.provideMessagesRepository()
                val getChannelTitleUseCase = UseCaseModule.provideGetChannelTitleUseCase(channelRepository)
                val markMessagesReadUseCase =
                    UseCaseModule.provideMarkMessagesReadUseCase(messagesRepository, channelRepository)
                ChatScreenViewModel(
                    initChatScreenUseCase = UseCaseModule.provideInitChatScreenUseCase(
                        channelRepository, messagesRepository, getChannelTitleUseCase, markMessagesReadUseCase
                    ),
                    getPagedMessagesUseCase = UseCaseModule.provideGetPagedMessagesUseCase(messagesRepository),
                    getChannelTitleUseCase = getChannelTitleUseCase,
                    markMessagesReadUseCase = markMessagesReadUseCase,
                    saveChatStateUseCase = UseCaseModule.provideSaveChatStateUseCase(
                        RepositoryModule.provideChatStateStorage(context)
                    ),
                    sendMessageUseCase = UseCaseModule.provideSendMessageUseCase(context),
                    copyToClipboardUseCase = UseCaseModule.provideCopyToClipboardUseCase(context),
                    changeMessageExpandedStateUseCase =
                        UseCaseModule.provideChangeMessageExpandedStateUseCase(messagesRepository),
                    deleteMessagesUseCase = UseCaseModule.provideDeleteMessagesUseCase(messagesRepository),
                    deleteMessagesViaServiceUseCase = UseCaseModule.provideDeleteMessagesViaServiceUseCase(context),
                    highlightManager = HelperModule.INSTANCE.provideMessageHighlightManager(),
                )
            }
        }
    }
}
