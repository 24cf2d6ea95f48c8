/*
 * Shows and edits one channel's settings as a preference screen. The channel id comes from the
 * hosting DialogSettingsActivity through ISendId, unless it was set on the fragment beforehand. On
 * creation the layout is inflated, the preferences are looked up by key and their listeners are
 * wired to a view model that stores each change. After the view exists, the fragment observes the
 * view model's LiveData and then asks it to load the channel; every emitted channel model refills
 * all preferences and rebuilds the folder list. Renaming the channel or the user also starts
 * SubscriberService with a "SEND" action and a JSON message built from the preferences' current
 * summaries.
 */
package io.caldemex.ntfy.ui_view.dialog_preference

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import io.caldemex.ntfy.models.enums.ActionTypes
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.models.interfaces.IAlertDialogClassicClickListener
import io.caldemex.ntfy.models.interfaces.ISendId
import io.caldemex.ntfy.models.ui_model.folder.SearchDrawingModel
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.ui_view.AlertDialogClassic
import io.caldemex.ntfy.ui_view.activities.DialogSettingsActivity
import io.caldemex.ntfy.util.getDomainUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import yy.team.cht.R

/**
 * Implements IAlertDialogClassicClickListener so the delete and clear-history confirmation dialogs
 * report their OK press back through clickPositive.
 */
class DialogPreferenceFragment : PreferenceFragmentCompat(), IAlertDialogClassicClickListener {

    /**
     * The host activity seen as ISendId; read once in onCreatePreferences for the id and parent
     * screen, and released in onDestroy.
     */
    private var sendId: ISendId? = null

    /**
     * Built directly from the application rather than through a ViewModelProvider, so each
     * fragment object gets its own instance, created on first use.
     */
    private val viewModel: DialogPreferenceViewModel by lazy {
        DialogPreferenceViewModel(requireActivity().application)
    }

    private var sendLocationPreference : Preference? = null
    private var isDisplayFavoritePreference : SwitchPreference? = null
    private var isAllowLocationTrackingPreference : SwitchPreference? = null
    private var isShowOnlineStatusPreference : SwitchPreference? = null
    private var isMuteChannelPreference : SwitchPreference? = null
    private var changeChannelNamePreference : EditTextPreference? = null
    private var clearHistoryPreference : Preference? = null
    private var deleteChannelPreference : Preference? = null
    private var addFriendPref : EditTextPreference? = null
    private var channelAddressPref : Preference? = null
    private var isArchiveChannelPreference : SwitchPreference? = null
    private var userNamePref : EditTextPreference? = null
    private var showCountNewPreference : SwitchPreference? = null
    /**
     * Unlike the other preference fields this one is public; it is filled in initPreferences and
     * its entries are rebuilt in setupFolders.
     */
    var foldersList: ListPreference? = null

    /**
     * A value of -1 or below means unset; any positive value assigned before onCreatePreferences
     * is kept instead of the host's id.
     */
    var channelId: Long = -1
    /**
     * Sent as the "screenRoute" extra when the channel is deleted; it stays empty when channelId
     * was preset.
     */
    private var parentScreen: String = ""

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.dialog_preferences)
        // The cast throws ClassCastException if this fragment is hosted by any other activity.
        sendId = requireActivity() as DialogSettingsActivity
        if (channelId <= 0) {
            channelId =  sendId?.id ?: -1L
            parentScreen = sendId?.parentScreen ?: ""
        }
        // Must come before setPreferenceClickListeners, which attaches listeners through safe
        // calls; with the order swapped, every field would still be null and no listener would be
        // set.
        initPreferences()
        setPreferenceClickListeners()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        subscribeLiveData()
        // Observers are attached first, so the model this load produces refills the screen.
        viewModel.initCurrentChannel(channelId)
    }

    /**
     * Drops the references to the host and to most preferences once the fragment is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        sendLocationPreference = null
        isDisplayFavoritePreference = null
        isAllowLocationTrackingPreference = null
        isShowOnlineStatusPreference = null
        isMuteChannelPreference = null
        changeChannelNamePreference = null
        clearHistoryPreference = null
        deleteChannelPreference = null
        showCountNewPreference = null
        sendId = null
        addFriendPref = null
        userNamePref = null
        foldersList = null
    }

    /**
     * Called by AlertDialogClassic with the action it was built with; the channel address shown in
     * its summary goes along with it.
     */
    override fun clickPositive(actionType: ActionTypes) {
        viewModel.handlePositiveButton(actionType, channelAddressPref?.summary.toString())
    }

    /**
     * Registered as a property initializer, so it exists before the fragment is started, which the
     * Activity Result API requires.
     */
    private val requestPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { permissions ->
        when {
            // The location update is forced only when both fine and coarse location are granted;
            // any other result does nothing.
            permissions[Manifest.permission.ACCESS_FINE_LOCATION] == true && permissions[Manifest.permission.ACCESS_COARSE_LOCATION] == true -> {
                viewModel.updateLocationHard(requireActivity())
            }
        }
    }

    private fun subscribeLiveData(){
        viewModel.positiveAlertButtonPressLiveData.observe(viewLifecycleOwner){type ->
            when(type){
                ActionTypes.DELETE_CHANNEL -> {
                    val intent = Intent(requireActivity(), ChatActivity::class.java)
                    intent.putExtra("screenRoute", parentScreen)
                    // Clearing the task restarts ChatActivity as the only screen, so the user
                    // cannot navigate back into the deleted channel's settings.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    requireActivity().startActivity(intent)
                }
                ActionTypes.CLEAR_MESSAGES_HISTORY -> {
                    Toast.makeText(requireContext(), getString(R.string.the_messages_history_is_cleared), Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        }
        // Every emission overwrites all preference values, including any text the user has typed
        // but not yet confirmed.
        viewModel.currentChannelLiveData.observe(viewLifecycleOwner){model ->
            setupPreferences(
                model.isDisplayFavorite,
                model.isAllowLocationTracking,
                model.isShowOnlineStatus,
                model.isMuteChannel,
                model.changeChannelName,
                model.showNewCount,
                model.channelAddress,
                model.channelArchived,
                model.userName,
                model.folder
            )
        }

        viewModel.showToast.observe(viewLifecycleOwner){
            showToast(it)
        }
    }

    private fun setPreferenceClickListeners() {

        sendLocationPreference?.setOnPreferenceClickListener {
            // Runs in the fragment's lifecycle scope, so it is cancelled if the fragment is
            // destroyed. The launcher is handed over so the view model can request location
            // permissions.
            lifecycleScope.launch {
                viewModel.updateLocation(requireActivity(), requestPermissionLauncher)
            }
            true
        }


        // In androidx a SwitchPreference toggles itself before its click listener runs, so
        // isChecked here is already the new state.
        isDisplayFavoritePreference?.setOnPreferenceClickListener {
            isDisplayFavoritePreference?.let {
                viewModel.changeFavoriteList(channelId, it.isChecked )
            }

            true
        }

        // Only the switch's own toggle happens; nothing is passed to the view model.
        isAllowLocationTrackingPreference?.setOnPreferenceClickListener {


            true
        }

        isShowOnlineStatusPreference?.setOnPreferenceClickListener {


            true
        }

        isMuteChannelPreference?.setOnPreferenceClickListener {
            isMuteChannelPreference?.let {
                viewModel.changeMuteStatus(channelId, it.isChecked)
            }
            true
        }

        isArchiveChannelPreference?.setOnPreferenceClickListener {
            isArchiveChannelPreference?.let {
                viewModel.changeArchiveStatusChannel(channelId, it.isChecked)
            }
            true
        }

        changeChannelNamePreference?.setOnPreferenceChangeListener { preference, newValue ->
            val newTitle = newValue.toString().trim()

            // A name that is blank after trimming is neither stored nor broadcast, but returning
            // true still lets the preference keep the typed value.
            if (newTitle == "") return@setOnPreferenceChangeListener true

            viewModel.updateChannelName(channelId, newTitle)
            preference.summary = newTitle

            val intent = Intent(requireActivity(), SubscriberService::class.java)
            intent.putExtra("base_uri", getDomainUrl())
            // JSONObject.quote adds the surrounding quotes and escapes the title, so a title such
            // as He said "hi" becomes "He said \"hi\"" inside the message.
            intent.putExtra("message_text", "{\"type\":\"channel_change\",\"address\":\"${channelAddressPref?.summary ?: ""}\", \"title\":${JSONObject.quote(newTitle)}, \"username\":\"${userNamePref?.summary ?: ""}\"}")
            intent.action = "SEND"
            requireActivity().startService(intent)

            true
        }

        addFriendPref?.setOnPreferenceChangeListener { preference, newValue ->
            try {
                // The invite is only sent while the preference is selectable; any exception while
                // building or starting the service is shown as a toast instead of crashing.
                if (preference.isSelectable) {
                    val intent = Intent(requireActivity(), SubscriberService::class.java)
                    intent.putExtra("base_uri", getDomainUrl())
                    intent.putExtra("message_text", "{\"type\":\"add_in_channel\",\"channel_addr\":\"${channelAddressPref?.summary ?: ""}\", \"invite_code\":${JSONObject.quote(newValue.toString())}}")
                    intent.action = "SEND"
                    requireActivity().startService(intent)
                }
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Ошибка $e", Toast.LENGTH_SHORT).show()
            }

            true
        }

        // Clears the text on every click so the invite dialog always opens empty.
        addFriendPref?.setOnPreferenceClickListener {
            (it as EditTextPreference).text = ""
            true
        }

        userNamePref?.setOnPreferenceChangeListener { preference, newValue ->
            try {
                if (preference.isSelectable) {
                    var newTextValue = newValue.toString()

                    // Keep only word characters, whitespace and hyphens
                    val regex = "[^\\w\\s-]".toRegex()
                    // For example, "Anna!@ B-2" becomes "Anna B-2"; letters, digits, underscore,
                    // whitespace and hyphen survive.
                    newTextValue = regex.replace(newTextValue, "")

                    // A name made only of stripped characters is neither stored nor sent.
                    if (newTextValue == "") return@setOnPreferenceChangeListener true
                    viewModel.updateUsername(channelId, newTextValue)

                    userNamePref?.summary = newTextValue
                    val intent = Intent(requireActivity(), SubscriberService::class.java)
                    intent.putExtra("base_uri", getDomainUrl())
                    // The title is taken from the channel-name summary, so the message carries the
                    // name currently shown alongside the new username.
                    intent.putExtra("message_text", "{\"type\":\"channel_change\",\"address\":\"${channelAddressPref?.summary ?: ""}\", \"title\":${JSONObject.quote((changeChannelNamePreference?.summary ?: "").toString())}, \"username\":\"$newTextValue\"}")
                    intent.action = "SEND"
                    requireActivity().startService(intent)
                }
            } catch (e: Exception) {
                Toast.makeText(requireContext(), "Ошибка $e", Toast.LENGTH_SHORT).show()
            }

            true
        }

        deleteChannelPreference?.setOnPreferenceClickListener {
            // Passes this fragment as the listener; pressing OK leads to clickPositive with
            // DELETE_CHANNEL and, after the view model confirms, to the restart above.
            AlertDialogClassic(this, R.string.delete_channel_header, R.string.do_you_want_delete_channel, R.string.ok, R.string.cancel, ActionTypes.DELETE_CHANNEL)
                .show(requireActivity().supportFragmentManager.beginTransaction(), "dialog")
            true
        }

        clearHistoryPreference?.setOnPreferenceClickListener {
            AlertDialogClassic(this, R.string.clear_history, R.string.do_you_want_to_clear_history, R.string.ok, R.string.cancel, ActionTypes.CLEAR_MESSAGES_HISTORY)
                .show(requireActivity().supportFragmentManager.beginTransaction(), "dialog")
            true
        }

        showCountNewPreference?.setOnPreferenceClickListener {
            showCountNewPreference?.let {
                viewModel.changeShowNewCount(channelId, it.isChecked)
            }
            true
        }
    }

    /**
     * findPreference returns null for a key missing from the layout; because all later uses are
     * safe calls, such a preference is simply skipped.
     */
    private fun initPreferences(){
        sendLocationPreference = findPreference(getString(R.string.send_location_key))
        isDisplayFavoritePreference = findPreference(getString(R.string.display_in_favorite_key))
        isAllowLocationTrackingPreference = findPreference(getString(R.string.allow_location_tracking_key))
        isShowOnlineStatusPreference = findPreference(getString(R.string.show_online_status_key))
        isMuteChannelPreference = findPreference(getString(R.string.mute_channel_key))
        changeChannelNamePreference = findPreference(getString(R.string.change_channel_name_key))
        addFriendPref = findPreference(getString(R.string.invite_friend_key))
        userNamePref = findPreference(getString(R.string.user_name_key))
        foldersList = findPreference(getString(R.string.settings_folders_key))
        clearHistoryPreference = findPreference(getString(R.string.clear_history_key))
        deleteChannelPreference = findPreference(getString(R.string.delete_channel_key))
        showCountNewPreference = findPreference(getString(R.string.channel_settings_display_countnew_key))
        // These two keys are literal strings rather than string resources.
        channelAddressPref = findPreference("channel_original_name_key")
        isArchiveChannelPreference = findPreference("channel_archived_key")
    }

    /**
     * Copies one channel model into the preferences. The archived flag is an Int, and any value
     * above zero checks the switch.
     */
    private fun setupPreferences(
        isDisplayFavorite: Boolean,
        isAllowLocationTracking: Boolean,
        isShowOnlineStatus: Boolean,
        isMuteChannel: Boolean,
        changeChannelName: String,
        showNewCount: Boolean,
        channelAddress: String,
        channelArchived: Int,
        userName: String,
        channelFolder: String,
    ) {
        isDisplayFavoritePreference?.isChecked = isDisplayFavorite
        isAllowLocationTrackingPreference?.isChecked = isAllowLocationTracking
        isShowOnlineStatusPreference?.isChecked = isShowOnlineStatus
        isMuteChannelPreference?.isChecked = isMuteChannel
        changeChannelNamePreference?.text = changeChannelName
        showCountNewPreference?.isChecked = showNewCount
        isArchiveChannelPreference?.isChecked = channelArchived > 0
        // Resets the invite field so a previous code is not shown again.
        addFriendPref?.text = ""
        userNamePref?.text = userName
        userNamePref?.summary = userName
        channelAddressPref?.summary = channelAddress
        changeChannelNamePreference?.summary = changeChannelName

        setupFolders(channelFolder)
    }

    private fun setupFolders(channelFolder: String){
        lifecycleScope.launch {
            // Runs on the lifecycle scope; the folder list is read first and the preferences are
            // only touched after switching to the main dispatcher.
            val folders = viewModel.getFolders().toMutableList()

            // The "without folder" entry is placed at index 0, so it heads the list and is always
            // offered as a choice.
            folders.add(
                0,
                SearchDrawingModel(-1, "", getString(R.string.without_folder), "", FolderTypes.FOLDER.description)
            )

            val data = folders.toTypedArray()

            withContext(Dispatchers.Main){
                foldersList?.let { folderL ->
                    val noFolder = getString(R.string.no_folder)

                    // The channel's own folder is selected and shown by its name; a channel in no
                    // folder, or in one that is gone, shows "no folder".
                    folderL.value = channelFolder
                    // A blank channelFolder, or one whose id matches no folder, shows the
                    // no_folder text; for example, "abc" with no folder "abc" in the list gives
                    // no_folder.
                    folderL.summary = folders.firstOrNull { channelFolder.isNotBlank() && it.uniqueId == channelFolder }?.name ?: noFolder

                    // Entries and entry values come from the same array in the same order, so the
                    // name at index i belongs to the id at index i.
                    folderL.entries = data.map { it.name }.toTypedArray()
                    folderL.entryValues = data.map { it.uniqueId }.toTypedArray()

                    // Replaced on every emission; the selected id is stored, and the summary
                    // becomes that folder's name, or empty text if the id is not in this list.
                    folderL.setOnPreferenceChangeListener { _, newValue ->
                        viewModel.changeBaseFolder(channelId, newValue as String)
                        folderL.summary = folders.firstOrNull { it.uniqueId == newValue }?.name ?: ""
                        true
                    }
                }
            }

        }
    }

    /**
     * i is a string resource id that comes from the view model's showToast LiveData.
     */
    private fun showToast(i: Int){
        Toast.makeText(requireContext(), getString(i), Toast.LENGTH_SHORT).show()
    }
}
