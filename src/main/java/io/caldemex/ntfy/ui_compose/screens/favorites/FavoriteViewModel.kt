/*
 * Holds the favorites screen's state: channel rows converted to DialogModel, a loading indicator,
 * a pull-to-refresh flag and a toast id. initScreenData publishes a one-shot snapshot into
 * channelsFlow, and the repository's change flow is mapped on the IO dispatcher. Both are merged
 * into commonChannelsInfoFlow, which the UI observes. Swipes and hiding archived channels write
 * through the repository, and hiding then reloads the snapshot.
 */
package io.caldemex.ntfy.ui_compose.screens.favorites

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.ui_model.DialogModel
import io.caldemex.ntfy.util.convertToDialogModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.merge
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

/**
 * Favorite channels: the list loaded by initScreenData and the repository's live updates feed one
 * state, whichever emitted last wins.
 */
class FavoriteViewModel : ViewModel() {
    private val channelsFlow = MutableStateFlow(listOf<DialogModel>())

    /**
     * Converted on IO, and shared only while its collector, the merge below, is subscribed; its
     * emptyList initial value is emitted into that merge like any other value.
     */
    private val channelsInfoFlow = Dependencies
        .channelRepository.checkNewDataChannels().map { channels ->
            channels.map { channel ->
                channel.convertToDialogModel()
            }
        }.flowOn(Dispatchers.IO)
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    val commonChannelsInfoFlow: StateFlow<List<DialogModel>> =
        merge(channelsInfoFlow, channelsFlow)
            .flowOn(Dispatchers.Default)
            .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), emptyList())

    private val _isProgressBarVisible = MutableStateFlow(false)
    val isProgressBarVisible: StateFlow<Boolean> = _isProgressBarVisible

    private val _isRefresh = MutableStateFlow(false)
    val isRefresh: StateFlow<Boolean> = _isRefresh

    // -1 means no toast; otherwise a string resource id.
    private val _showToast = MutableStateFlow(-1)
    val showToast: StateFlow<Int> = _showToast

    /**
     * Turns the progress indicator on around the repository read, then emits the list into
     * channelsFlow, which reaches the UI only through commonChannelsInfoFlow.
     */
    fun initScreenData() {
        viewModelScope.launch(Dispatchers.IO) {
            _isProgressBarVisible.emit(true)
            val channels = Dependencies.channelRepository.getFavoriteChannels().map { entity ->
                entity.convertToDialogModel()
            }
            _isProgressBarVisible.emit(false)
            channelsFlow.emit(channels)
        }
    }

    /**
     * The delay is in milliseconds; each call launches its own coroutine, so overlapping calls
     * settle on whichever delay finishes last.
     */
    fun changeProgressBarState(newValue: Boolean, delayTime: Long = 0) {
        viewModelScope.launch {
            delay(delayTime)
            _isRefresh.emit(newValue)
        }
    }

    fun swipeDialog(isSwipeToEnd: Boolean, dialogId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            // A swipe toward the end stores 1 as the dialog's notify state, and any other swipe
            // stores 0.
            val stateChange = if (isSwipeToEnd) 1L else 0L
            Dependencies.channelRepository.changeNotifyStateById(dialogId, stateChange)
        }
    }

    fun hideArchivedChannels(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            Dependencies.channelRepository.hideArchivedChannels()
            // Runs after the hide query has returned, so the reloaded list already reflects it;
            // initScreenData launches its own coroutine.
            initScreenData()
        }
    }
}
