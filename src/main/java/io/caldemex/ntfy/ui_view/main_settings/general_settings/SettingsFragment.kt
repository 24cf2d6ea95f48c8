/*
 * Builds the app's main settings screen from a preference XML and binds most rows to values held
 * by the Helper singleton. Each row gets a custom PreferenceDataStore, so reads and writes go to
 * the helper instead of the default shared preferences, and a summary provider turns the stored
 * value into display text. The fragment first inflates the XML, then initializes the helper, then
 * runs every setup step. When the view is created, it subscribes to view-model LiveData and to the
 * Broadcasters server-option stream, whose replies update the invite-code, password and user-name
 * rows. User name changes, password creation and password entry are sent to SubscriberService as
 * intents with a SEND or RECONNECT action.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import android.Manifest
import android.app.AlarmManager
import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.InputType
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.Toast
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceDataStore
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreference
import io.caldemex.ntfy.backup.Broadcasters
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.managers.VibrationService
import io.caldemex.ntfy.models.Helper
import io.caldemex.ntfy.models.enums.ActionTypes
import io.caldemex.ntfy.models.interfaces.IAlertDialogClassicClickListener
import io.caldemex.ntfy.service.SubscriberServiceManager
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.ui_view.AlertDialogClassic
import io.caldemex.ntfy.ui_view.main_settings.MainSettingsActivity
import io.caldemex.ntfy.util.AfterChangedTextWatcher
import io.caldemex.ntfy.util.Log
import io.caldemex.ntfy.util.formatBytes
import io.caldemex.ntfy.util.formatDateShort
import io.caldemex.ntfy.util.getDomainUrl
import io.caldemex.ntfy.util.toPriorityString
import io.caldemex.ntfy.util.validUrl
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import yy.team.cht.R
import java.util.Calendar

/**
 * Implements IAlertDialogClassicClickListener so that AlertDialogClassic, which receives this
 * fragment as its listener, can report the confirm button through clickPositive.
 */
class SettingsFragment : PreferenceFragmentCompat(), IAlertDialogClassicClickListener {
    /**
     * Assigned in initDependencies; reading it earlier throws
     * UninitializedPropertyAccessException, which is why setup runs only after that call.
     */
    private lateinit var helper: Helper
    private lateinit var serviceManager: SubscriberServiceManager

    /**
     * Scoped to this fragment by the viewModels delegate and created lazily on first access, so it
     * survives configuration changes while the fragment is kept.
     */
    private val viewModel by viewModels<SettingsFragmentViewModel>()
    /**
     * -99 marks "no selection yet". initDependencies overwrites it with the stored size, so after
     * creation it holds either the stored size or a size picked while the storage permission was
     * missing.
     */
    private var autoDownloadSelection: Long = -99L
    /**
     * Kept as fields so the broadcast observer and click handlers can reach these rows later.
     * onDestroy sets them back to null.
     */
    private var oneTimeCodeGetPref: Preference? = null
    private var createPasswordPref: Preference? = null
    private var isVibrationActivePreference: SwitchPreference? = null

    /**
     * The XML must be inflated before findPreference can return anything, and the helper must
     * exist before setupPreferences reads from it, so the order of these three calls matters.
     */
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(R.xml.main_preferences, rootKey)

        initDependencies()
        setupPreferences()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        // Observers are tied to viewLifecycleOwner, so each new view gets fresh observers and the
        // old ones are dropped with the old view.
        subscribeLiveData()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Dropping the references means callbacks that run after destruction find null through the
     * safe-call sites instead of touching detached preferences.
     */
    override fun onDestroy() {
        super.onDestroy()
        oneTimeCodeGetPref = null
        createPasswordPref = null
        isVibrationActivePreference = null
    }

    /**
     * Only HIDE_SILENT_CHANNELS triggers work here; confirmations carrying any other action type
     * are ignored.
     */
    override fun clickPositive(actionType: ActionTypes) {
        if (actionType == ActionTypes.HIDE_SILENT_CHANNELS) {
            viewModel.hideArchivedChannels(requireContext())
        }
    }

    /**
     * Applies the size held in autoDownloadSelection to both the list and the helper. It does
     * nothing while the field still holds the -99 sentinel.
     */
    fun initAutoDownloadPref() {
        if (autoDownloadSelection != -99L) {
            // When the fragment is detached, context is null and the whole step is skipped.
            // Setting value directly does not fire the change listener, so the permission check is
            // not repeated.
            context?.getString(R.string.settings_notifications_auto_download_key)?.let { key ->
                findPreference<ListPreference>(key)?.value = autoDownloadSelection.toString()
                helper.setAutoDownloadMaxSize(autoDownloadSelection)
            }
        }
    }

    /**
     * Each scrub term becomes one "key -> value" line. For example, two terms give two lines
     * joined by a newline and placed into the format string. An empty term map uses a separate
     * message with no list.
     */
    private fun showScrubDialog(title: String?) {
        val text = if (Log.scrubTerms.isNotEmpty()) {
            val lines = Log.scrubTerms.map {
                "${it.key} -> ${it.value}"
            }
            val termsList = lines.joinToString("\n")
            getString(R.string.settings_advanced_export_logs_scrub_dialog_text, termsList)
        } else {
            getString(R.string.settings_advanced_export_logs_scrub_dialog_empty)
        }
        // The OK button has an empty handler because the dialog closes itself when a button is
        // pressed.
        AlertDialog.Builder(activity)
            .setTitle(title)
            .setMessage(text)
            .setPositiveButton(R.string.settings_advanced_export_logs_scrub_dialog_button_ok) { _, _ -> }
            .create()
            .show()
    }

    /**
     * Subscribes three streams: toasts and scrub dialogs from the view model, and key/value pairs
     * from Broadcasters that carry server replies.
     */
    private fun subscribeLiveData() {
        viewModel.showToast.observe(viewLifecycleOwner) {
            showToast(it.textId, it.arg)
        }
        viewModel.showScrubDialog.observe(viewLifecycleOwner) {
            showScrubDialog(getString(it))
        }
        // Each broadcast is a pair destructured into key and value, and keys are matched as
        // literal strings. A key that matches no branch, or matches but fails its value test, is
        // ignored.
        Broadcasters.serverOptionBroadcast.observe(viewLifecycleOwner) { (key, value) ->
            when {
                // "-" and an empty or null value both mean there is no code, so the summary shows
                // the request prompt. The row is re-enabled in every case.
                key == "inviteCode" -> {
                    oneTimeCodeGetPref?.summary =
                        if ((value == "-") || value.isNullOrEmpty()) getString(R.string.request_new_code)
                        else value
                    oneTimeCodeGetPref?.isEnabled = true
                }
                // The value "-" is skipped entirely. An empty value means no password exists, so
                // the create row and the password entry row are shown. Any other value switches
                // the create row to copy mode with a title, a 30-minute notice and the row
                // enabled.
                key == "PasswordKey" && value != "-" -> {
                    if (value == "") {
                        createPasswordPref!!.isVisible =true
                        findPreference<EditTextPreference>(getString(R.string.settings_general_password_key))?.isVisible =true
                    } else {
                        createPasswordPref?.title = "Скопировать пароль"
                        createPasswordPref?.summary = "Это действие доступно только 30 минут"
                        createPasswordPref?.isEnabled = true
                    }
                }
                // An empty name is ignored, so the summary keeps its previous text.
                key == "generalUserName" && value != "" -> {
                    findPreference<EditTextPreference>(getString(R.string.user_name_key))?.summary = value
                }
            }
        }
    }

    /**
     * A null arg uses the getString overload without format arguments, so strings that take no
     * argument are not formatted.
     */
    private fun showToast(textId: Int, arg: String?) {
        val message = if (arg == null) getString(textId) else getString(textId, arg)
        Toast.makeText(this.context, message, Toast.LENGTH_SHORT).show()
    }

    /**
     * autoDownloadSelection is seeded from the helper here, which replaces the -99 marker before
     * any setup step runs.
     */
    private fun initDependencies() {
        helper = Helper.getInstance(requireActivity())
        serviceManager = SubscriberServiceManager(requireActivity())
        autoDownloadSelection = helper.getAutoDownloadMaxSize()
    }

    /**
     * initDependencies must run first, because every step here reads from the helper.
     */
    private fun setupPreferences() {
        // Each step looks up its own row and returns early if the key or row is missing, so one
        // absent row does not stop the others. setupAuthPrefs assigns createPasswordPref and
        // setupOneTimeCodePref assigns oneTimeCodeGetPref, both before onCreateView subscribes the
        // observers that use them.
        setupMuteUntilPref()
        setupMinPriorityPref()
        setupInsistentMaxPriority()
        setupChannelPrefs()
        setupAutoDownloadPref()
        setupAutoDeletePref()
        setupDarkModePref()
        setupDefaultBaseUrlPref()
        setupDefUniqIdVal()
        setupAuthPrefs()
        setupBroadcastEnabledPref()
        setupUnifiedPushEnabledPref()
        setupLogsPrefs()
        setupVersionPref()
        setupOneTimeCodePref()
        setupUserNamePref()
        setupHideSilentDialogsPref()
        setupVibrationPref()
    }

    private fun setupVibrationPref() {
        isVibrationActivePreference = findPreference(getString(R.string.vibration_key))
        // The starting state comes from the "IS_VIBRO_ENABLED" shared-preference flag, not from
        // the switch's own stored value.
        isVibrationActivePreference?.isChecked = SharedPreferencesManager.getDataFromSPBoolean("IS_VIBRO_ENABLED")

        // A switch toggles its checked state before the click listener runs, so isChecked here is
        // already the new state.
        isVibrationActivePreference?.setOnPreferenceClickListener {
            val hasPermission = hasExactAlarmPermission(requireContext())

            val isChecked = isVibrationActivePreference?.isChecked ?: false

            // Turning the switch off stops any running vibration sequence at once, before the flag
            // is saved.
            if(!isChecked){
                VibrationService.stopVibrationSequence(requireContext())
            }

            // The permission dialog appears only when turning the switch on without exact-alarm
            // permission. If it is denied, the switch is unchecked again. Turning off, or turning
            // on with permission, saves the new state directly.
            if (!hasPermission && isChecked) {
                showExactAlarmPermissionDialog(
                    onPermissionDenied = { isVibrationActivePreference?.isChecked = false },
                    onPermissionGranted = { SharedPreferencesManager.saveDataToSP("IS_VIBRO_ENABLED", true) }
                )
            } else {
                SharedPreferencesManager.saveDataToSP("IS_VIBRO_ENABLED", isChecked)
            }
            // Returning true tells the framework the click was handled here.
            true
        }
    }

    /**
     * The return value tells the caller whether a dialog was shown. Below Android 12 (API S),
     * exact-alarm permission does not exist, so the granted callback runs immediately and false is
     * returned.
     */
    fun showExactAlarmPermissionDialog(onPermissionDenied: (() -> Unit)? = null, onPermissionGranted: (() -> Unit)? = null,): Boolean {
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.S){
            onPermissionGranted?.invoke()
            return false
        }

        AlertDialog.Builder(activity).setTitle("Разрешение на точные уведомления")
            .setMessage("Для корректной работы функции по вибронапоминаниям, требуется разрешение на запуск точных уведомлений")
            .setPositiveButton("Разрешить") { dialog, _ ->
                try {
                    // The package: URI opens the system exact-alarm screen for this app only.
                    Intent(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM).apply {
                        data = Uri.parse("package:" + requireActivity().packageName)
                    }.also { requireActivity().startActivity(it) }
                    onPermissionGranted?.invoke()
                } catch (e: Exception) {
                    // If the settings screen cannot be started, the error is logged and the
                    // granted callback is skipped, because it comes after startActivity inside the
                    // try block.
                    Log.d("ERROR", "showExactAlarmPermissionDialog Exception $e")
                }
                dialog.dismiss()
            }.setNegativeButton("Отмена") { dialog, _ ->
                onPermissionDenied?.invoke()
                dialog.dismiss() }
            .setOnCancelListener {
                onPermissionDenied?.invoke()
            }.create().show()

        return true
    }

    /**
     * Before Android 12 this always returns true. From Android 12 on, it asks AlarmManager whether
     * exact alarms may be scheduled.
     */
    fun hasExactAlarmPermission(context: Context): Boolean {
        val androidVersion = android.os.Build.VERSION.SDK_INT

        if (androidVersion >= android.os.Build.VERSION_CODES.S) {
            val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
            return alarmManager.canScheduleExactAlarms()
        }
        return true
    }

    private fun setupHideSilentDialogsPref() {
        val pref = findPreference<Preference>(getString(R.string.hide_silent_dialogs_key)) ?: return
        // The click only shows a confirmation dialog. The work happens in clickPositive, which the
        // dialog calls with HIDE_SILENT_CHANNELS.
        pref.setOnPreferenceClickListener {
            AlertDialogClassic(
                this,
                R.string.hide_archived_channels,
                R.string.do_you_want_to_hide_archived_channels,
                R.string.ok,
                R.string.cancel,
                ActionTypes.HIDE_SILENT_CHANNELS
            ).show(
                requireActivity().supportFragmentManager.beginTransaction(),
                "dialog"
            )
            true
        }
    }

    private fun setupUserNamePref() {
        val pref = findPreference<EditTextPreference>(getString(R.string.user_name_key)) ?: return

        // Falls back to "IM" when no name has been stored.
        val savedUserName = SharedPreferencesManager.getDataFromSPString("generalUserName", defValue = "IM")

        pref.text = savedUserName
        pref.summary = savedUserName

        pref.setOnPreferenceChangeListener{ preference, newValue ->
            try {
                if (preference.isSelectable) {
                    val originalValue = newValue.toString()
                    // Removes every character that is not a word character, whitespace or hyphen,
                    // then trims. For example, "  Ann!@ B-2 " becomes "Ann B-2". Quotes and
                    // backslashes are removed as well, so none reach the JSON text below.
                    val cleanedUserName = originalValue.replace(Regex("[^\\w\\s-]"), "").trim()

                    // If nothing is left after cleaning, nothing is saved or sent. The listener
                    // still returns true, so the row itself accepts the edit.
                    if (cleanedUserName != ""){
                        SharedPreferencesManager.saveDataToSP("generalUserName", cleanedUserName)

                        pref.summary = cleanedUserName

                        // The SEND intent asks the running service to post an update_username
                        // message to the domain from getDomainUrl.
                        val serviceIntent = Intent(requireActivity(), SubscriberService::class.java).apply {
                            putExtra("base_uri", getDomainUrl())
                            putExtra("message_text", """{"type":"update_username","username":"$cleanedUserName"}""")
                            action = "SEND"
                        }
                        requireActivity().startService(serviceIntent)
                    }
                }
            }catch (e:Exception) {
                // Any failure while saving or starting the service is shown to the user as a toast
                // with the exception text.
                Toast.makeText(requireContext(), "Ошибка $e", Toast.LENGTH_SHORT).show()
            }
            true
        }
    }

    private fun setupOneTimeCodePref() {
        oneTimeCodeGetPref = findPreference(getString(R.string.get_code_key))
        // The invite code is read straight from the "MainPreferences" file under "inviteCode", not
        // through the helper. Later values arrive through the broadcast observer.
        val mainPref = requireContext().getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)

        val oneTimeCodeTemp = mainPref.getString("inviteCode", "") ?: ""

        oneTimeCodeGetPref?.let { codePref ->
            codePref.summary = if ((oneTimeCodeTemp.isEmpty()) || (oneTimeCodeTemp == "-")) getString(R.string.request_new_code) else oneTimeCodeTemp

            codePref.setOnPreferenceClickListener {
                try {
                    // The request runs in the fragment's lifecycleScope, so it is cancelled when
                    // the fragment is destroyed.
                    lifecycleScope.launch {
                        requestOneTimeCode(codePref, this@SettingsFragment)
                    }
                }catch (e: Exception){
                    codePref.isEnabled = true
                }
                true
            }
        }
    }

    private fun setupMuteUntilPref() {
        context?.getString(R.string.settings_notifications_muted_until_key)?.let { key ->
            (findPreference<ListPreference>(key) ?: return)?.let { pref ->
                pref.value = helper.getGlobalMutedUntil().toString()
                // Converts the list's codes into an absolute mute end stored by the helper. 0
                // clears the mute, 1 means forever, 2 means tomorrow at 08:30, and any other value
                // counts minutes from now. For example, "30" stores the current epoch seconds plus
                // 1800. A value that is not a number is ignored.
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putString(key: String?, value: String?) {
                        val mutedUntilSeconds = value?.toLongOrNull() ?: return
                        if (mutedUntilSeconds == 0L) { // Reset
                            helper.setGlobalMutedUntil(mutedUntilSeconds)
                        } else if (mutedUntilSeconds == 1L) { // Forever
                            helper.setGlobalMutedUntil(mutedUntilSeconds)
                        } else if (mutedUntilSeconds == 2L) { // 08:30am
                            // Always moves to the next calendar day, even just after midnight. At
                            // 00:10 on one day, the mute ends at 08:30 the following day, not the
                            // same morning. The result is converted from milliseconds to seconds.
                            val now = Calendar.getInstance()
                            now.add(Calendar.DATE, 1)
                            now.set(Calendar.HOUR_OF_DAY, 8)
                            now.set(Calendar.MINUTE, 30)
                            now.set(Calendar.SECOND, 0)
                            now.set(Calendar.MILLISECOND, 0)
                            helper.setGlobalMutedUntil(now.timeInMillis/1000)
                        } else {
                            val mutedUntilTimestamp = System.currentTimeMillis()/1000 + mutedUntilSeconds * 60
                            helper.setGlobalMutedUntil(mutedUntilTimestamp)
                        }
                    }

                    // Ignores key and default and always reports the helper's value, so the list
                    // shows whatever is stored.
                    override fun getString(key: String?, defValue: String?): String {
                        return helper.getGlobalMutedUntil().toString()
                    }
                }
                // Reads the helper, not the list value. 0 shows "show all", 1 shows "forever", and
                // any other value is treated as an epoch-seconds end time and shown as a short
                // date.
                pref.summaryProvider = Preference.SummaryProvider<ListPreference> {
                    val until = helper.getGlobalMutedUntil()
                    when (until) {
                        0L -> getString(R.string.settings_notifications_muted_until_show_all)
                        1L -> getString(R.string.settings_notifications_muted_until_forever)
                        else -> getString(R.string.settings_notifications_muted_until_x, formatDateShort(until))
                    }
                }
            }
        }
    }

    private fun setupMinPriorityPref() {
        context?.getString(R.string.settings_notifications_min_priority_key)?.let { key ->
            (findPreference<ListPreference>(key) ?: return)?.let { pref ->
                pref.value = helper.getMinPriority().toString()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putString(key: String?, value: String?) {
                        // A value that does not parse as an integer is dropped without changing
                        // the stored priority.
                        val minPriority = value?.toIntOrNull() ?: return
                        helper.setMinPriority(minPriority)
                    }

                    override fun getString(key: String?, defValue: String?): String {
                        return helper.getMinPriority().toString()
                    }
                }
                pref.summaryProvider = Preference.SummaryProvider<ListPreference> {
                    // An unparseable value is treated as 1. 1 shows "any", 5 shows "max", and any
                    // other value, such as 3, shows the number together with its priority name,
                    // meaning that level or higher.
                    val value = it.value.toIntOrNull() ?: 1
                    when (value) {
                        1 -> getString(R.string.settings_notifications_min_priority_summary_any)
                        5 -> getString(R.string.settings_notifications_min_priority_summary_max)
                        else -> getString(R.string.settings_notifications_min_priority_summary_x_or_higher, value, toPriorityString(requireContext(), value))
                    }
                }
            }
        }
    }

    private fun setupInsistentMaxPriority() {
        context?.getString(R.string.settings_notifications_insistent_max_priority_key)?.let { key ->
            (findPreference<SwitchPreference>(key) ?: return)?.let { pref ->
                pref.isChecked = helper.getInsistentMaxPriorityEnabled()
                // The switch's state lives only in the helper, and both read and write go through
                // it.
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putBoolean(key: String?, value: Boolean) {
                        helper.setInsistentMaxPriorityEnabled(value)
                    }

                    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
                        return helper.getInsistentMaxPriorityEnabled()
                    }
                }
                pref.summaryProvider = Preference.SummaryProvider<SwitchPreference> {
                    if (it.isChecked) {
                        getString(R.string.settings_notifications_insistent_max_priority_summary_enabled)
                    } else {
                        getString(R.string.settings_notifications_insistent_max_priority_summary_disabled)
                    }
                }
            }
        }
    }

    private fun setupChannelPrefs() {
        context?.getString(R.string.settings_notifications_channel_prefs_key)?.let { key ->
            (findPreference<Preference>(key) ?: return)?.let { pref ->
                pref.isVisible = true
                // The empty data store stops this row from writing anything to the default shared
                // preferences.
                pref.preferenceDataStore = object : PreferenceDataStore() {}
                pref.setOnPreferenceClickListener {
                    // Opens the system notification settings for the package name given in the
                    // extra.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS").apply {
                        putExtra("android.provider.extra.APP_PACKAGE", "yy.team.cht")
                    }
                    startActivity(intent)
                    // Returning false lets the default click handling continue after the activity
                    // has been started.
                    false
                }
            }
        }
    }

    private fun setupAutoDownloadPref() {
        context?.getString(R.string.settings_notifications_auto_download_key)?.let { key ->
            val pref = findPreference<ListPreference>(key) ?: return
            pref.value = helper.getAutoDownloadMaxSize().toString()
            pref.preferenceDataStore = object : PreferenceDataStore() {
                override fun putString(key: String?, value: String?) {
                    // A value that is not a number is ignored, so the stored size stays as it was.
                    val maxSize = value?.toLongOrNull() ?: return
                    helper.setAutoDownloadMaxSize(maxSize)
                }

                override fun getString(key: String?, defValue: String?): String {
                    return helper.getAutoDownloadMaxSize().toString()
                }
            }
            pref.summaryProvider = Preference.SummaryProvider<ListPreference> {
                // 0 means never and 1 means always; any other value is a byte limit formatted with
                // no decimals. If the list value does not parse, the stored size is used.
                val value = it.value.toLongOrNull() ?: helper.getAutoDownloadMaxSize()
                when (value) {
                    0L -> getString(R.string.settings_notifications_auto_download_summary_never)
                    1L -> getString(R.string.settings_notifications_auto_download_summary_always)
                    else -> getString(R.string.settings_notifications_auto_download_summary_smaller_than_x, formatBytes(value, decimals =  0))
                }
            }

            // Android 9 and below need WRITE_EXTERNAL_STORAGE before auto-download can be changed.
            // While it is denied, the listener requests it, stores the chosen size in
            // autoDownloadSelection, and returns false, so neither the list nor the setting
            // changes yet. The permission result comes back with AUTO_DOWNLOAD_PERMISSION_REQUEST.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                pref.setOnPreferenceChangeListener { _, newValue ->
                    if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
                        ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), MainSettingsActivity.AUTO_DOWNLOAD_PERMISSION_REQUEST)
                        // If the chosen entry does not parse, the stored size is remembered
                        // instead, so initAutoDownloadPref writes back the current setting.
                        autoDownloadSelection = newValue.toString().toLongOrNull() ?: helper.getAutoDownloadMaxSize()
                        false // handled by initAutoDownloadPref
                    } else {
                        true // allowed
                    }
                }
            }
        }
    }

    private fun setupAutoDeletePref() {
        context?.getString(R.string.settings_notifications_auto_delete_key)?.let { key ->
            (findPreference<ListPreference>(key) ?: return)?.let { pref ->
                pref.value = helper.getAutoDeleteSeconds().toString()
                // The auto-delete time is stored in seconds in the helper; a value that is not a
                // number is ignored.
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putString(key: String?, value: String?) {
                        val seconds = value?.toLongOrNull() ?: return
                        helper.setAutoDeleteSeconds(seconds)
                    }

                    override fun getString(key: String?, defValue: String?): String {
                        return helper.getAutoDeleteSeconds().toString()
                    }
                }
                pref.summaryProvider = Preference.SummaryProvider<ListPreference> {
                    // Known second counts map to labels (86400 is one day, 604800 is one week, and
                    // so on). Any value not in the list, such as 3600, falls back to the one-month
                    // label.
                    val value = it.value.toLongOrNull() ?: helper.getAutoDeleteSeconds()
                    when (value) {
                        0L -> getString(R.string.settings_notifications_auto_delete_summary_never)
                        86400L -> getString(R.string.settings_notifications_auto_delete_summary_one_day)
                        259200L -> getString(R.string.settings_notifications_auto_delete_summary_three_days)
                        604800L -> getString(R.string.settings_notifications_auto_delete_summary_one_week)
                        2592000L -> getString(R.string.settings_notifications_auto_delete_summary_one_month)
                        7776000L -> getString(R.string.settings_notifications_auto_delete_summary_three_months)
                        else -> getString(R.string.settings_notifications_auto_delete_summary_one_month)
                    }
                }
            }
        }
    }

    private fun setupDarkModePref() {
        context?.getString(R.string.settings_general_dark_mode_key)?.let { key ->
            (findPreference<ListPreference>(key) ?: return)?.let { pref ->

                pref.value = helper.getDarkMode().toString()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    // AppCompatDelegate.setDefaultNightMode applies the mode to the running app
                    // right away, not only at the next start.
                    override fun putString(key: String?, value: String?) {
                        val mode = value?.toIntOrNull()
                        if (mode != null) {
                            helper.setDarkMode(mode)
                            AppCompatDelegate.setDefaultNightMode(mode) // immediately apply the change!
                        }
                    }

                    // Each read of this store also saves the mode under "current theme key" and
                    // launches applyDarkModeChange in the lifecycle scope. Whenever the list reads
                    // its value, these side effects run too.
                    override fun getString(key: String?, defValue: String?): String {
                        val mode = helper.getDarkMode()
                        SharedPreferencesManager.saveDataToSP("current theme key", mode)
                        lifecycleScope.launch {
                            applyDarkModeChange(mode)
                        }
                        return mode.toString()
                    }
                }

                pref.summaryProvider = Preference.SummaryProvider<ListPreference> {
                    // MODE_NIGHT_NO shows light and MODE_NIGHT_YES shows dark; every other mode,
                    // including follow-system, shows the system label.
                    val value = it.value.toIntOrNull() ?: helper.getDarkMode()
                    when (value) {
                        AppCompatDelegate.MODE_NIGHT_NO -> getString(R.string.settings_general_dark_mode_summary_light)
                        AppCompatDelegate.MODE_NIGHT_YES -> getString(R.string.settings_general_dark_mode_summary_dark)
                        else -> getString(R.string.settings_general_dark_mode_summary_system)
                    }
                }
            }
        }
    }

    private fun setupDefaultBaseUrlPref() {
        // The domain is read once during setup and used only for the summary shown when no base
        // URL is set.
        val mainDomainUrl = getDomainUrl()
        requireContext().getString(R.string.settings_general_default_base_url_key).let { key ->
            (findPreference<EditTextPreference>(key) ?: return)?.let { pref ->

                pref.text = helper.getDefaultBaseUrl()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putString(key: String, value: String?) {
                        if (value == null) {
                            return
                        }
                        // Changing the base URL also clears the stored password key, so the
                        // password rows behave as if no password were set the next time they are
                        // built.
                        helper.setDefaultBaseUrl(value)
                        helper.setAppPassKey("")
                    }
                    override fun getString(key: String, defValue: String?): String {
                        return helper.getDefaultBaseUrl()
                    }
                }
                pref.setOnBindEditTextListener { editText ->
                    editText.addTextChangedListener(AfterChangedTextWatcher {
                        // android.R.id.button1 is the dialog's positive button. It is enabled only
                        // for an empty entry, which means the default, or for a string validUrl
                        // accepts.
                        val dialog = editText.rootView.findViewById<Button>(android.R.id.button1)
                        val value = editText.text.toString()
                        dialog?.isEnabled = value.isEmpty() || validUrl(value)
                    })
                }
                pref.summaryProvider = Preference.SummaryProvider<EditTextPreference> {
                    if (TextUtils.isEmpty(it.text)) {
                        getString(R.string.settings_general_default_base_url_default_summary, mainDomainUrl)
                    } else {
                        it.text
                    }
                }
            }
        }
    }

    private fun setupDefUniqIdVal() {
        context?.getString(R.string.settings_general_app_uniq_id_key)?.let { key ->
            (findPreference<EditTextPreference>(key) ?: return)?.let { pref ->
                pref.text = helper.getAppUniqId()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putString(key: String, value: String?) {
                        if (value == null) {
                            return
                        }
                        helper.setAppUniqId(value)
                    }
                    override fun getString(key: String, defValue: String?): String {
                        return helper.getAppUniqId()
                    }
                }
                pref.setOnBindEditTextListener { editText ->
                    editText.addTextChangedListener(AfterChangedTextWatcher {
                        val dialog = editText.rootView.findViewById<Button>(android.R.id.button1)
                        val value = editText.text.toString()
                        // Empty or at least two characters enables OK, so a single character
                        // cannot be submitted.
                        dialog?.isEnabled = value.isEmpty() || value.length > 1
                    })
                }
                // An empty ID shows a fixed default text; otherwise the ID itself is the summary.
                pref.summaryProvider = Preference.SummaryProvider<EditTextPreference> {
                    if (TextUtils.isEmpty(it.text)) {
                        "default value: 1"
                    } else {
                        it.text
                    }
                }
            }
        }
    }

    /**
     * Handles three rows: password entry, create-or-copy, and delete. If any key or row is
     * missing, the method returns before hiding anything. All three rows are hidden first, then
     * shown by state: no key shows entry and create, "-" shows create, and a real key shows
     * delete, plus copy mode while the copy window is still open.
     */
    private fun setupAuthPrefs() {
        var generatedPasswordPref:Preference? = null
        var currentPasswordValuePref = findPreference<EditTextPreference>(context?.getString(R.string.settings_general_password_key) ?: return) ?: return
        var deletePasswordValuePref = findPreference<Preference>(context?.getString(R.string.settings_general_password_key3) ?: return) ?: return

        generatedPasswordPref = findPreference<Preference>(context?.getString(R.string.settings_general_password_key2) ?: return) ?: return
        generatedPasswordPref.setOnPreferenceClickListener{ generatePasswordClick() }
        createPasswordPref = generatedPasswordPref

        currentPasswordValuePref.isVisible = false
        createPasswordPref!!.isVisible = false
        deletePasswordValuePref.isVisible = false

        // Если пароль ещё не задан
        if (helper.getAppPassKey().isNullOrEmpty()){
            currentPasswordValuePref.isVisible = true
            createPasswordPref!!.isVisible = true
        } else {
            if (helper.getAppPassKey() == "-"){
                createPasswordPref!!.isVisible = true
            } else {
                // условие, если время временной ссылки ещё не просрочено
                if (System.currentTimeMillis()/1000 < helper.getAppPrefLongByKey("PasswordAllowedTime")) {
                    createPasswordPref!!.isVisible = true
                    createPasswordPref!!.title = "Скопировать пароль"
                    createPasswordPref!!.summary = "Это действие доступно только 30 минут"
                }
            }
            deletePasswordValuePref.isVisible = true
            // Deleting clears the key, resets the unique ID to "1" and the user name to "IM", and
            // turns the rows back into create mode with the entry row visible.
            deletePasswordValuePref.setOnPreferenceClickListener{
                helper.setAppPassKey("")
                deletePasswordValuePref.isVisible = false

                createPasswordPref!!.title = "Создать пароль"
                createPasswordPref!!.summary = "Для сохранения текущей учётной записи и возможности входа на другом устройстве или при переустановке приложения"

                createPasswordPref!!.isVisible = true
                currentPasswordValuePref.isVisible = true
                helper.setAppUniqId("1")

                findPreference<EditTextPreference>(getString(R.string.user_name_key))?.summary = "IM"
                SharedPreferencesManager.saveDataToSP("generalUserName", "IM")
                true
            }
        }

        currentPasswordValuePref.text = helper.getAppPassKey()
        currentPasswordValuePref.preferenceDataStore = object : PreferenceDataStore() {
            // A null value is ignored. Otherwise the key is saved and a RECONNECT intent makes the
            // service connect again with the new password.
            override fun putString(key: String, value: String?) {
                if (value == null) {
                    return
                }
                helper.setAppPassKey(value)

                val serviceIntent = Intent(requireActivity(), SubscriberService::class.java).apply {
                    action = "RECONNECT"
                }
                requireActivity().startService(serviceIntent)
            }
            override fun getString(key: String, defValue: String?): String? {
                return helper.getAppPassKey()
            }
        }

        currentPasswordValuePref.setOnBindEditTextListener { editText ->
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            // On any text change, the OK button is enabled whatever the text is, and both the
            // create row and the entry row are hidden.
            editText.addTextChangedListener(AfterChangedTextWatcher {
                val dialog = editText.rootView.findViewById<Button>(android.R.id.button1)
                dialog?.isEnabled = true

                createPasswordPref!!.isVisible = false
                currentPasswordValuePref.isVisible = false
            })
        }

        // The summary is always the fixed hint, so the stored password is never shown on the row.
        currentPasswordValuePref.setSummaryProvider {
            getString(R.string.settings_password_settings_hint)
        }
    }

    /**
     * With no key, an empty key or "-", this asks the service to create a password. The row is
     * disabled and shows a progress summary until the "PasswordKey" broadcast re-enables it. With
     * any other key, the key is copied to the clipboard. The method always returns true.
     */
    private fun generatePasswordClick(): Boolean{
        if ((helper.getAppPassKey() == null) || (helper.getAppPassKey() == "") ||
            (helper.getAppPassKey() == "-")) {
            lifecycleScope.launch {
                createPasswordPref?.isEnabled = false

                val serviceIntent = Intent(requireActivity(), SubscriberService::class.java).apply {
                    putExtra("base_uri", getDomainUrl())
                    putExtra("message_text", """{"type":"create_password"}""")
                    action = "SEND"
                }
                requireActivity().startService(serviceIntent)
                createPasswordPref?.summary = "Генерация надёжного пароля..."
                // The manual entry row is hidden while generation is pending, so the user cannot
                // enter a password at the same time.
                context?.getString(R.string.settings_general_password_key)?.let { key ->
                    findPreference<EditTextPreference>(key)?.isVisible = false
                }
            }
        } else {
            val clipboard = context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            val clip = ClipData.newPlainText("label", helper.getAppPassKey())
            clipboard.setPrimaryClip(clip)
        }
        return true
    }

    private fun setupBroadcastEnabledPref() {
        context?.getString(R.string.settings_advanced_broadcast_key)?.let { key ->
            findPreference<SwitchPreference>(key)?.let { pref ->
                pref.isChecked = helper.getBroadcastEnabled()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putBoolean(key: String?, value: Boolean) { helper.setBroadcastEnabled(false) }
                    override fun getBoolean(key: String?, defValue: Boolean) = helper.getBroadcastEnabled()
                }
                // The summary follows the switch's checked state, which setup fills from the
                // helper.
                pref.summaryProvider = Preference.SummaryProvider<SwitchPreference> {
                    if (it.isChecked) {
                        getString(R.string.settings_advanced_broadcast_summary_enabled)
                    } else {
                        getString(R.string.settings_advanced_broadcast_summary_disabled)
                    }
                }
            }
            helper.setBroadcastEnabled(false)
        }
    }

    private fun setupUnifiedPushEnabledPref() {
        context?.getString(R.string.settings_advanced_unifiedpush_key)?.let { key ->
            findPreference<SwitchPreference>(key)?.let { pref ->
                pref.isChecked = helper.getUnifiedPushEnabled()
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    override fun putBoolean(key: String?, value: Boolean) { helper.setUnifiedPushEnabled(false) }
                    override fun getBoolean(key: String?, defValue: Boolean) = helper.getUnifiedPushEnabled()
                }
                pref.summaryProvider = Preference.SummaryProvider<SwitchPreference> {
                    if (it.isChecked) {
                        getString(R.string.settings_advanced_unifiedpush_summary_enabled)
                    } else {
                        getString(R.string.settings_advanced_unifiedpush_summary_disabled)
                    }
                }
            }
            helper.setUnifiedPushEnabled(false)
        }
    }

    private fun setupLogsPrefs() {
        // Export and clear are created first so the record switch can show or hide them when
        // logging is turned on or off.
        setupRecordLogs(setupExportLogs(), setupClearLogsPref())
    }

    /**
     * Returns the export row, or null if the key or row is missing, so setupRecordLogs can skip
     * it.
     */
    private fun setupExportLogs(): Preference? {
        context?.getString(R.string.settings_advanced_export_logs_key)?.let { key ->
            (findPreference<ListPreference>(key) ?: return null)?.let { pref ->
                pref.isVisible = Log.record
                pref.preferenceDataStore = object : PreferenceDataStore() {}
                // The choice goes to the view model, and returning false means the list never
                // stores a selection.
                pref.setOnPreferenceChangeListener { _, value ->
                    viewModel.handleExportLogsPrefChange(value, requireContext())
                    false
                }
                return pref
            }
        }
        return null
    }

    private fun setupClearLogsPref(): Preference? {
        context?.getString(R.string.settings_advanced_clear_logs_key)?.let { key ->
            (findPreference<Preference>(key) ?: return null)?.let { pref ->
                pref.isVisible = Log.record
                pref.preferenceDataStore = object : PreferenceDataStore() {}
                // Returning false after deleteLogs lets the default click handling continue.
                pref.setOnPreferenceClickListener {
                    viewModel.deleteLogs()
                    false
                }
                return pref
            }
        }
        return null
    }

    private fun setupRecordLogs(exportLogs: Preference?, clearLogs: Preference?) {
        context?.getString(R.string.settings_advanced_record_logs_key)?.let { key ->
            (findPreference<SwitchPreference>(key) ?: return)?.let { pref ->
                pref.isChecked = Log.record
                pref.preferenceDataStore = object : PreferenceDataStore() {
                    // Besides saving the setting, this updates the global Log.record flag and
                    // shows or hides the export and clear rows to match.
                    override fun putBoolean(key: String?, value: Boolean) {
                        helper.setRecordLogsEnabled(value)
                        Log.record = value
                        exportLogs?.isVisible = value
                        clearLogs?.isVisible = value
                    }

                    override fun getBoolean(key: String?, defValue: Boolean) = Log.record
                }
                pref.summaryProvider = Preference.SummaryProvider<SwitchPreference> {
                    if (it.isChecked) {
                        getString(R.string.settings_advanced_record_logs_summary_enabled)
                    } else {
                        getString(R.string.settings_advanced_record_logs_summary_disabled)
                    }
                }
                // The change listener runs before the data store write. It returns true so the
                // write goes ahead, and recordLogsChanged runs on the IO dispatcher, off the main
                // thread.
                pref.setOnPreferenceChangeListener { _, _ ->
                    lifecycleScope.launch(Dispatchers.IO) {
                        recordLogsChanged()
                    }
                    true
                }
            }
        }
    }

    private fun setupVersionPref() {
        context?.getString(R.string.settings_about_version_key)?.let { key ->
            (findPreference<Preference>(key) ?: return)?.let { pref ->
                val versionText = getString(R.string.settings_about_version_format, "5.0.0_2026-02-11_18-04", "app-site.example")
                pref.summary = versionText
                pref.setOnPreferenceClickListener {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse("https://app-site.example/")
                    startActivity(intent)
                    true
                }
            }
        }
    }
}
