/*
 * Holds the home screen's state. It merges the channel and folder repository flows into one list
 * model and exposes StateFlows for search results, alert dialogs, the scroll target, the expanded
 * flag and the item being edited. Most public methods launch a coroutine in viewModelScope and
 * hand the work to a helper. Rename and delete act on the item stored by changeEditableItem, so
 * nothing is sent unless an item was selected first. A fresh random id on emitted models keeps a
 * new result from matching the previous value.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.navigation.NavController
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.enums.AlertDialogTypes
import io.caldemex.ntfy.models.enums.FolderDropDownTypes
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.ui_model.AlertState
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.models.ui_model.folder.HomeDrawingModel
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingItem
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import kotlin.random.Random
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class HomesViewModel : ViewModel() {

    /**
     * Both source flows are collected on IO, so repository work stays off the main thread.
     */
    private val dialogsListFlow = Dependencies.channelRepository.checkUpdateChannelsAll().flowOn(Dispatchers.IO)
    private val foldersListFlow = Dependencies.threeRepository.allFoldersThreeFlow().flowOn(Dispatchers.IO)

    // Channels and folders are built in parallel and merged into one list for the home screen
    val serverListFlow = combine(dialogsListFlow, foldersListFlow) { dialogsList, foldersList ->
        val channels = viewModelScope.async (Dispatchers.IO) { fetchChannels(dialogsList) }
        val foldersArray = viewModelScope.async (Dispatchers.IO) { fetchFoldersList(foldersList, dialogsList) }
        val rs = channels.await() + foldersArray.await()
        // A new random id is set on every rebuild.
        HomeDrawingModel(id = Random.nextInt(), foldersList = rs)
    }.flowOn(Dispatchers.Default).stateIn(viewModelScope, SharingStarted.WhileSubscribed(), HomeDrawingModel())

    internal val _updateSearchList = MutableStateFlow(SearchDrawingItem())
    val updateSearchList: StateFlow<SearchDrawingItem> get() = _updateSearchList
    /**
     * Loads every element grouped by type and publishes it with a new random id, so a reload with
     * the same data is still emitted.
     */
    fun getElementsByType() {
        viewModelScope.launch {
            val result = Dependencies.threeRepository.getAllElementsByType()
            _updateSearchList.emit(SearchDrawingItem(Random.nextLong(), result))
        }
    }

    /**
     * Runs on the IO dispatcher; isSwipeToEnd turns the item's notifications off, the other
     * direction on.
     */
    fun onSwipeItem (isSwipeToEnd: Boolean, dismissItem: Folder){
        viewModelScope.launch (Dispatchers.IO){
            swipeItem(dismissItem, isSwipeToEnd)
        }
    }

    internal val _changeAlertStateFlow = MutableStateFlow(AlertState())
    val changeAlertStateFlow: StateFlow<AlertState> = _changeAlertStateFlow

    /**
     * True when the repository reports no existing item with this name.
     */
    suspend fun isUniqueName(query: String) = !Dependencies.threeRepository.isNameExist(query)

    /**
     * -1 means there is no pending scroll target.
     */
    private val _scrollFlow = MutableStateFlow(-1)
    val scrollFlow: StateFlow<Int> = _scrollFlow

    private val _isExpandedState = MutableStateFlow(false)
    val isExpandedState: StateFlow<Boolean> = _isExpandedState

    fun changeExpandedState(newState: Boolean){
        viewModelScope.launch {
            _isExpandedState.emit(newState)
        }
    }

    fun onSearchItemClick (navController: NavController, folder: SearchDrawingModel, list: List<Folder>){
        viewModelScope.launch {
            searchItemClick(folder, list, navController)
        }
    }

    /**
     * Resets to -1 after 500 ms. A StateFlow does not re-emit an equal value, so without the
     * reset, scrolling to the same index twice would not fire again.
     */
    internal suspend fun updateScrollPosition(index: Int) {
        _scrollFlow.emit(index)
        delay(500)
        _scrollFlow.emit(-1)
    }

    fun onSearch(query: String, isEmptyBlock: Boolean = true) {
        viewModelScope.launch {
            searchQuery(this, query, isEmptyBlock)
        }
    }

    fun createNewItem(itemName: String, type: FolderTypes) {
        viewModelScope.launch(Dispatchers.IO) {
            doCreateNewItem(type, itemName)
        }
    }

    fun changeItemName(newName: String) {
        viewModelScope.launch {
            // The item is read before the selection is cleared. changeEditableItem clears it in a
            // separate coroutine.
            val item = editableItem.value
            changeEditableItem(null)
            if (item != null) {
                SubscribeActions.sendRenameFolderAction(
                    App.appContext,
                    when (item) {
                        is Folder.UiDialogFileModel -> FolderTypes.DIALOG
                        is Folder.UiFolderDrawingItemModel -> FolderTypes.FOLDER
                    }, item.address, newName
                )
            }
        }
    }

    /**
     * null means no item is selected for renaming or deleting.
     */
    private var _editableItem = MutableStateFlow<Folder?>(null)
    val editableItem: StateFlow<Folder?> = _editableItem

    fun handleFolderDropDownClick(type: FolderDropDownTypes, item: Folder.UiFolderDrawingItemModel) {
        viewModelScope.launch {
            handleDropDownClick(type, item)
        }
    }

    fun changeEditAlertVisibleState(newState: Boolean) {
        viewModelScope.launch {
            // The dialog is prefilled with the selected item's name, or empty text when nothing is
            // selected.
            val title = editableItem.value?.name ?: ""
            _changeAlertStateFlow.emit(AlertState(AlertDialogTypes.CHANGE_ITEM, newState, title))
        }
    }

    fun changeAlertVisibleState(newState: Boolean, type: AlertDialogTypes) {
        viewModelScope.launch {
            _changeAlertStateFlow.emit(AlertState(type, newState))
        }
    }

    fun changeEditableItem(item: Folder?) {
        viewModelScope.launch {
            _editableItem.emit(item)
        }
    }

    fun resetSearchState() {
        viewModelScope.launch {
            // Emits an item that carries only a new id, which replaces earlier search results with
            // default contents.
            _updateSearchList.emit(SearchDrawingItem(Random.nextLong()))
        }
    }

    fun changeEditableItemIdById(id: Long) {
        viewModelScope.launch {
            editItemIdById(id)
        }
    }

    fun moveItemHandle(channelAddress: String, dropName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            moveItem(channelAddress, dropName)
        }
    }

    fun handleItemClick(item: Folder, navController: NavController) {
        viewModelScope.launch(Dispatchers.IO) {
            processItemClick(item, navController)
        }
    }

    /**
     * isDeleteChannels is passed on to the delete action together with the folder address. When no
     * item is selected, nothing happens. Errors are only logged.
     */
    fun deleteItem(isDeleteChannels: Boolean) {
        viewModelScope.launch {
            try {
                val item = editableItem.value
                if (item != null) {
                    // The action is always sent with the FOLDER type, whatever subtype is
                    // selected.
                    SubscribeActions.sendDeleteFolderAction(FolderTypes.FOLDER, item.address, isDeleteChannels)
                    changeEditableItem(null)
                }
            } catch (e: Exception) {
                Log.d("super_buug!", "deleteItem error $e")
            }
        }
    }

    internal suspend fun handleFolderClick(model: Folder.UiFolderDrawingItemModel) {
        // Flips the folder's stored active flag, for example from true to false.
        model.apply {
            changeActiveState(id, !isActive)
        }
    }

    internal fun handleDialogFileClick(model: Folder.UiDialogFileModel, navController: NavController) {
        // handleItemClick runs on IO. This launch uses viewModelScope's default main dispatcher,
        // so NavController.navigate is called on the main thread.
        viewModelScope.launch {
            try {
                navigateToChat(model.id, navController)
            } catch (e: Exception) {
                Log.d("super_buug!", "handleDialogFileClick error $e")
            }
        }
    }

    internal fun navigateToChat(id: Long, controller: NavController) {
        // Opens the chat with the Home route as its parent screen and text input enabled.
        controller.navigate(Navigation.Chat(dialogId = id, parentScreen = Navigation.Home.route, isInputTextAvailable = true))
    }

    /**
     * Saves the given active flag for the item with this id.
     */
    private suspend fun changeActiveState(id: Long, isActive: Boolean) =
        Dependencies.threeRepository.changeActiveStateById(
            id = id, isActive = isActive
        )
}
