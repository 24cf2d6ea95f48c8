/*
 * Supplies the mails screen with its channel list as DialogModel items, plus a loading flag. The
 * list comes from two sources: a live repository stream converted on an IO dispatcher, and a
 * one-time load that initScreenData must trigger. swipeDialog writes a channel's notify state back
 * through the same repository.
 */
package io.caldemex.ntfy.ui_compose.screens.mails

import androidx.compose.runtime.toMutableStateList
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.ui_model.DialogModel
import io.caldemex.ntfy.util.convertToDialogModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn

class MailsScreenViewModel : ViewModel() {
    private val channelsFlow = MutableStateFlow(listOf<DialogModel>())

    /**
     * Each repository emission is mapped to DialogModel items, and the result is held as a
     * StateFlow that starts empty and collects only while subscribed.
     */
    private val channelsInfoFlow = Dependencies
        .channelRepository.checkNewDataChannelsMails().map { channels ->
            channels.map { channel ->
                channel.convertToDialogModel()
            }.toMutableStateList()
        }.flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    /**
     * merge does not join the lists: whichever source emitted last replaces the shown list.
     */
    val commonChannelsInfoFlow =
        merge(channelsInfoFlow, channelsFlow)
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    private val _isProgressBarVisible = MutableStateFlow(false)
    val isProgressBarVisible: StateFlow<Boolean> = _isProgressBarVisible

    fun initScreenData() {
        viewModelScope.launch(Dispatchers.IO) {

            // The flag stays true while the repository query and conversion run.
            _isProgressBarVisible.emit(true)

            val channels = Dependencies.channelRepository.getMailsChannels().map { entity ->
                entity.convertToDialogModel()
            }.toMutableStateList()

            _isProgressBarVisible.emit(false)

            channelsFlow.emit(channels)
        }
    }

    fun swipeDialog(isSwipeToEnd:Boolean, dialogId: Long) {
        viewModelScope.launch (Dispatchers.IO) {
            // A swipe to the end stores state 1, and any other swipe stores 0.
            val stateChange = if (isSwipeToEnd) 1L else 0L
            Dependencies.channelRepository.changeNotifyStateById(dialogId, stateChange)
        }
    }

}
