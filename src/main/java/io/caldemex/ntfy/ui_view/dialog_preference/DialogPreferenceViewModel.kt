/*
 * Backs a channel settings dialog. It loads one stored channel into a settings state model, turns
 * each switch or text edit into a repository or subscription call on the IO dispatcher, and
 * reports back through LiveData. All work runs in viewModelScope, so it stops when the view model
 * is cleared. Values are written with postValue because they come from background threads.
 */
package io.caldemex.ntfy.ui_view.dialog_preference

import android.app.Activity
import android.app.Application
import android.util.Log
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.ChannelSettingsStateModel
import io.caldemex.ntfy.models.enums.ActionTypes
import io.caldemex.ntfy.models.enums.FavoriteTypes
import io.caldemex.ntfy.msg.LocationManager
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import yy.team.cht.R

class DialogPreferenceViewModel(app: Application) : AndroidViewModel(app) {

    /**
     * Holds the state built by initCurrentChannel and stays empty until that call posts.
     */
    private val _currentChannelLiveData = MutableLiveData<ChannelSettingsStateModel>()
    val currentChannelLiveData: MutableLiveData<ChannelSettingsStateModel>
        get() = _currentChannelLiveData

    private val _positiveAlertButtonPressLiveData = MutableLiveData<ActionTypes>()
    val positiveAlertButtonPressLiveData: MutableLiveData<ActionTypes>
        get() = _positiveAlertButtonPressLiveData

    /**
     * Carries a string resource id, not text. With postValue, two quick posts before the main
     * thread runs may deliver only the last one.
     */
    private val _showToast = MutableLiveData<Int>()
    val showToast: MutableLiveData<Int>
        get() = _showToast

    /**
     * Starts the repository query in viewModelScope and awaits it at once, so the caller suspends
     * until the folder list is ready.
     */
    internal suspend fun getFolders() = viewModelScope.async {
        return@async Dependencies.threeRepository.getAllElementsByType()
    }.await()

    /**
     * This looks up the channel's address and moves the channel to the folder with that id. Any
     * failure is logged and dropped, so the caller gets no error.
     */
    fun changeBaseFolder(channelId: Long, folderId: String) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val currentChannelInDb = Dependencies.channelRepository.getChannelsById(channelId)
                val currentChannelAddress = currentChannelInDb.address
                SubscribeActions.changeChannelPath(currentChannelAddress, folderId)
            } catch (e: java.lang.Exception) {
                Log.d("super_buug!", "moveItemHandle error $e")
            }
        }
    }

    /**
     * Posts a success or error toast id based on the Boolean that LocationManager returns, and
     * returns true on both paths.
     */
    fun updateLocation(activity: Activity, requestPermissionLauncher: ActivityResultLauncher<Array<String>>): Boolean {
        if (LocationManager.updateCurrentLocation(activity, requestPermissionLauncher)) {
            _showToast.postValue(R.string.update_location_success)
            return true
        }
        _showToast.postValue(R.string.update_location_error)
        return true
    }

    /**
     * Unlike updateLocation, this reads the location on the IO dispatcher without a permission
     * launcher and picks the toast by whether a location or null came back.
     */
    fun updateLocationHard(activity: Activity) {
        viewModelScope.launch(Dispatchers.IO) {
            val loc = LocationManager.setupCurrentLocation(activity)
            if (loc != null) {
                _showToast.postValue(R.string.update_location_success)
            } else {
                _showToast.postValue(R.string.update_location_error)
            }
        }
    }

    /**
     * The returned Job lets the caller wait until the state has been posted. A null displayName
     * falls back to the address, so a channel at address "news" with no display name shows "news".
     */
    fun initCurrentChannel(id: Long): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            val currChannel = Dependencies.channelRepository.getChannelsById(id)
            // The mute switch reads as on when mutedUntil is 0, the value changeMuteStatus writes
            // for a checked switch. Favorite counts as on for any value above 0, and location
            // tracking and online status are always false here.
            val channelSettings = ChannelSettingsStateModel(
                isDisplayFavorite = currChannel.favorite > 0,
                isAllowLocationTracking = false,
                isShowOnlineStatus = false,
                isMuteChannel = currChannel.mutedUntil == 0L,
                changeChannelName = currChannel.displayName ?: currChannel.address,
                showNewCount = currChannel.newCountShow,
                channelAddress = currChannel.address,
                channelArchived = currChannel.archived,
                userName = currChannel.myName,
                folder = currChannel.folder
            )
            _currentChannelLiveData.postValue(channelSettings)
        }
    }

    fun updateUsername(channelId: Long, txt: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Dependencies.channelRepository.changeUserame(channelId, txt)
        }
    }

    fun updateChannelName(channelId: Long, newChannelName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Dependencies.channelRepository.chaneChannelName(newChannelName, channelId)
        }
    }

    /**
     * A checked box writes the PERSONALITY value and an unchecked one writes NO_FAVORITE, using
     * the id of the channel that was read.
     */
    fun changeFavoriteList(channelId: Long, isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            val channel = Dependencies.channelRepository.getChannelsById(channelId)
            if (isChecked) {
                Dependencies.channelRepository.changeFavoriteInChannel(channel.id, FavoriteTypes.PERSONALITY.value)
            } else {
                Dependencies.channelRepository.changeFavoriteInChannel(channel.id, FavoriteTypes.NO_FAVORITE.value)
            }
        }
    }

    fun changeMuteStatus(channelId: Long, isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            // Checked maps to 0 and unchecked to 1, the encoding initCurrentChannel reads back as
            // muted.
            val soundSetting = if (isChecked) 0L else 1L
            Dependencies.channelRepository.changeNotifyStateById(channelId, soundSetting)
        }
    }

    /**
     * Stores the switch as an archive flag of 1 or 0.
     */
    fun changeArchiveStatusChannel(channelId: Long, isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (isChecked) {
                Dependencies.channelRepository.changeArchiveInChannel(channelId, 1)
            } else {
                Dependencies.channelRepository.changeArchiveInChannel(channelId, 0)
            }
        }
    }

    /**
     * Stores the switch as 1 or 0 for whether the new message count is shown.
     */
    fun changeShowNewCount(channelId: Long, isChecked: Boolean) {
        viewModelScope.launch(Dispatchers.IO) {
            if (isChecked) {
                Dependencies.channelRepository.changeShowNewSetting(channelId, 1)
            } else {
                Dependencies.channelRepository.changeShowNewSetting(channelId, 0)
            }
        }
    }

    /**
     * Runs the work for the confirmed action, then posts that action. HIDE_SILENT_CHANNELS does
     * nothing here but is still posted.
     */
    fun handlePositiveButton(actionType: ActionTypes, channelAddress: String) {
        viewModelScope.launch(Dispatchers.IO) {
            when (actionType) {
                ActionTypes.DELETE_CHANNEL -> deleteChannelByAddress(channelAddress)
                ActionTypes.CLEAR_MESSAGES_HISTORY -> clearChannelMessagesByAddress(channelAddress)
                ActionTypes.HIDE_SILENT_CHANNELS -> {}
            }
            // The delete and clear helpers launch their own coroutines, so this post does not wait
            // for them to finish.
            _positiveAlertButtonPressLiveData.postValue(actionType)
        }
    }

    /**
     * Removes the subscription through SubscribeActions, keyed by the channel address.
     */
    private fun deleteChannelByAddress(channelAddress: String) {
        viewModelScope.launch(Dispatchers.IO) {
            SubscribeActions.deleteChannelByUniqueId(channelAddress)
        }
    }

    /**
     * Deletes every stored message for the channel with this address.
     */
    private fun clearChannelMessagesByAddress(channelAddress: String) {
        viewModelScope.launch(Dispatchers.IO) {
            Dependencies.messagesRepository.deleteAllFromChannel(channelAddress)
        }
    }

}
