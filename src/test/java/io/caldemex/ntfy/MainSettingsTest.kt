/*
 * Exercises MainSettingsActivity opened from ChatActivity's settings icon. Each preference is set
 * through Prefs, and the test checks the value stored in the helper or shared preferences, the
 * intents started and, for account settings, the round trips to the server. Field initialisers run
 * in declaration order: freshHelper() and the harness first, then the helper read from it, then
 * the current uncaught-exception handler is saved before init replaces it with a recording one.
 * tearDown restores the handler and the night mode, closes h and fails the test if anything
 * crashed, teardown included.
 */
package io.caldemex.ntfy

import android.app.AlarmManager
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.res.Configuration
import android.provider.Settings
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.ui_view.main_settings.MainSettingsActivity
import io.caldemex.ntfy.ui_view.main_settings.general_settings.SettingsFragment
import io.caldemex.ntfy.util.Log
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowAlarmManager
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import yy.team.cht.R

/** Issue #10: the main settings, opened from a tab's settings icon. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainSettingsTest {
    /**
     * freshHelper() runs before the harness is built; the next field reads h.app, so this field
     * has to stay first.
     */
    private val h = run { freshHelper(); ServiceHarness() }
    private val helper = h.app.helper
    /**
     * Synchronized because the handler can be called from whichever thread dies with an uncaught
     * exception.
     */
    private val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
    /**
     * Captured before the init block replaces it, because property initialisers and init blocks
     * run in declaration order; tearDown puts it back.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()
    private lateinit var controller: ActivityController<MainSettingsActivity>

    init {
        // What would end the app's process: an exception no coroutine or thread handled.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun tearDown() {
        // Restored first, so later tests do not keep recording into this instance's list.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        // The default night mode is process-wide; the dark-mode step sets MODE_NIGHT_YES, which
        // would otherwise carry into the next test.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
        h.close()
        // Checked last, so exceptions thrown while h closes are counted too.
        assertEquals(emptyList<Throwable>(), crashes)
    }

    private val settings get() = controller.get()
    /**
     * Looked up on every access, so after reopen() it is the new activity's fragment.
     */
    private val fragment get() = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as SettingsFragment
    /**
     * Turns the resource id into the key string; the !! fails the test at once if the fragment has
     * no such preference.
     */
    private fun <T : Preference> pref(key: Int): T = fragment.findPreference<T>(settings.getString(key))!!

    /** The tab's settings icon, then the activity it starts. */
    private fun openFromTab() {
        // The default start screen shows the Favorite tab, whose settings icon is tapped below.
        val chat = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        val screen = Screen { chat }
        screen.waitForText("Favorite")
        screen.click("MainSettings")
        // Robolectric only records the intent and does not launch the activity; the recorded
        // intent is checked here and then built by hand.
        val open = shadowOf(chat).nextStartedActivity
        assertEquals(MainSettingsActivity::class.java.name, open.component?.className)
        controller = Robolectric.buildActivity(MainSettingsActivity::class.java, open).setup()
    }

    private fun reopen() {
        // Destroys the current activity and builds a new one, so the fragment reads stored state
        // such as the password window again.
        controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainSettingsActivity::class.java, Intent(h.app, MainSettingsActivity::class.java)).setup()
    }

    /**
     * Takes the next recorded intent from the settings activity. Each call consumes one, so calls
     * must match the clicks that start activities one for one.
     */
    private fun started(): Intent = shadowOf(settings).nextStartedActivity

    @Test
    fun storesNotificationGeneralAndLogPreferences() {
        openFromTab()
        Screen { settings }.shot("main_settings")
        assertEquals("Settings", settings.supportActionBar!!.title)

        // Whole seconds. Choosing 30 must store a time 30 × 60 = 1800 s ahead, and the range
        // allows up to 5 s for the choice itself.
        val before = System.currentTimeMillis() / 1000
        Prefs.choose(pref(R.string.settings_notifications_muted_until_key), "30")
        assertTrue(helper.globalMutedUntil in before + 1800..before + 1805)
        Prefs.choose(pref(R.string.settings_notifications_min_priority_key), "4")
        assertEquals(4, helper.minPriority)
        Prefs.click(pref<SwitchPreference>(R.string.settings_notifications_insistent_max_priority_key))
        assertTrue(helper.insistentMaxPriorityEnabled)
        // The chosen entry string is stored as the Long the helper returns.
        Prefs.choose(pref(R.string.settings_notifications_auto_download_key), "1048576")
        assertEquals(1048576L, helper.autoDownloadMaxSize)
        Prefs.choose(pref(R.string.settings_notifications_auto_delete_key), "604800")
        assertEquals(604800L, helper.autoDeleteSeconds)
        Prefs.click(pref(R.string.settings_notifications_channel_prefs_key))
        started().let {
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, it.action)
            assertEquals(settings.packageName, it.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }

        // Vibration reminders: without the exact-alarm permission a dialog asks for it first.
        val vibration = pref<SwitchPreference>(R.string.vibration_key)
        // Makes the permission check fail, so that the asking dialog is shown.
        ShadowAlarmManager.setCanScheduleExactAlarms(false)
        Prefs.click(vibration)
        // The positive button leads to the exact-alarm permission screen; Prefs.idle() lets that
        // launch happen before the started intent is read.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Prefs.idle()
        assertEquals(Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM, started().action)
        // The switch is stored as on even though the permission was never granted in this test.
        assertTrue(SharedPreferencesManager.getDataFromSPBoolean("IS_VIBRO_ENABLED"))
        Prefs.click(vibration)
        assertFalse(SharedPreferencesManager.getDataFromSPBoolean("IS_VIBRO_ENABLED"))

        // Server URL: a bad one is refused (OK disabled), a valid one stored.
        val url = pref<EditTextPreference>(R.string.settings_general_default_base_url_key)
        assertFalse(Prefs.type(url, "not a url").isEnabled)
        Prefs.cancel()
        // Cancel leaves the previous URL in place.
        assertEquals(h.stub.url, helper.defaultBaseUrl)
        // The same server under another spelling, so later traffic still reaches it.
        val sameServer = "http://localhost:${h.stub.port}"
        Prefs.enter(url, sameServer)
        assertEquals(sameServer, helper.defaultBaseUrl)
        assertEquals(sameServer, url.summary)

        // App id: one character is refused, two are stored.
        val appId = pref<EditTextPreference>(R.string.settings_general_app_uniq_id_key)
        assertFalse(Prefs.type(appId, "a").isEnabled)
        Prefs.cancel()
        Prefs.enter(appId, "ab")
        assertEquals("ab", helper.appUniqId)

        // Broadcast and UnifiedPush: the code always stores false.
        Prefs.click(pref<SwitchPreference>(R.string.settings_advanced_broadcast_key))
        Prefs.click(pref<SwitchPreference>(R.string.settings_advanced_unifiedpush_key))
        assertFalse(helper.broadcastEnabled || helper.unifiedPushEnabled)

        // Logs: record (export and clear appear), export, clear.
        val export = pref<ListPreference>(R.string.settings_advanced_export_logs_key)
        val clear = pref<Preference>(R.string.settings_advanced_clear_logs_key)
        // Both are hidden until recording is switched on.
        assertFalse(export.isVisible || clear.isVisible)
        Prefs.click(pref<SwitchPreference>(R.string.settings_advanced_record_logs_key))
        assertTrue(Log.record && export.isVisible && clear.isVisible)
        // Besides Log.record, the choice is persisted under RecordLogs in MainPreferences.
        assertTrue(h.app.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE).getBoolean("RecordLogs", false))
        Log.d("Test", "a line to export")
        // Export finishes asynchronously, so the clipboard is polled until the line logged above
        // shows up, and only then is the toast checked.
        Prefs.choose(export, "copy_original")
        h.await("logs copied") {
            (settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip?.getItemAt(0)?.text
                ?.contains("a line to export") == true
        }
        assertEquals(settings.getString(R.string.settings_advanced_export_logs_copied_logs), ShadowToast.getTextOfLatestToast())
        Prefs.click(clear)
        // Clearing also finishes asynchronously, hence a wait rather than a direct check.
        h.await("logs cleared") { !Log.getFormatted(false).contains("a line to export") }

        // Version: shown, and opens the app's site.
        val version = pref<Preference>(R.string.settings_about_version_key)
        assertTrue(version.summary.toString().contains("5.0.0"))
        Prefs.click(version)
        assertEquals("https://app-site.example/", started().dataString)

        // Dark mode: stored, and the app follows it.
        Prefs.choose(pref(R.string.settings_general_dark_mode_key), AppCompatDelegate.MODE_NIGHT_YES.toString())
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, helper.darkMode)
        // Besides being stored, the choice is applied process-wide through AppCompatDelegate.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        Prefs.idle()
        // UI_MODE_NIGHT_MASK isolates the night bits of uiMode; after Prefs.idle() the activity's
        // configuration must carry UI_MODE_NIGHT_YES.
        assertEquals(Configuration.UI_MODE_NIGHT_YES, settings.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        Screen { settings }.shot("main_settings_dark")
    }

    @Test
    fun accountPreferencesGoThroughTheServer() {
        openFromTab()
        // A second client on the same server with this app's unique id; the frames it collects are
        // searched below for the option message.
        val twin = OtherClient(h.stub.url, helper.appUniqId)
        twin.next("ready")

        // One-time invite code: asked from the server, shown when it arrives.
        val code = pref<Preference>(R.string.get_code_key)
        Prefs.click(code)
        // Disabled, with a placeholder summary, while the request is out; it is enabled again with
        // a six-digit code once the server answers.
        assertFalse(code.isEnabled)
        assertEquals(settings.getString(R.string.getting_code), code.summary)
        h.await("the code") { code.isEnabled && code.summary.toString().matches(Regex("\\d{6}")) }

        // User name: cleaned, stored and sent to the server.
        Prefs.enter(pref(R.string.user_name_key), "Ann!")
        // The trailing ! is dropped both before storing and in the option frame sent.
        assertEquals("Ann", SharedPreferencesManager.getDataFromSPString("generalUserName"))
        h.await("the name on the server") { twin.frames.any { it.get("type").asString == "option" && it.get("value").asString == "Ann" } }

        // Hide archived channels, after the confirm dialog.
        SubscribeActions.sendCreateDialog("Old", "")
        h.await("the channel") { onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }.any { it.displayName == "Old" } }
        val old = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }.single { it.displayName == "Old" }
        // Marks the channel archived (1) directly in the database; confirming the hide setting
        // must turn that into 2, the same value the Favorite tab's pull sets.
        onIo { Dependencies.channelRepository.changeArchiveInChannel(old.id, 1) }
        Prefs.click(pref(R.string.hide_silent_dialogs_key))
        Prefs.confirm()
        h.await("archived channel hidden") { onIo { Dependencies.channelRepository.getChannelsById(old.id) }.archived == 2 }

        // Password: create (asked from the server), then copy while its window is open.
        val entry = pref<EditTextPreference>(R.string.settings_general_password_key)
        val create = pref<Preference>(R.string.settings_general_password_key2)
        // With no password yet, entry and create are shown and delete is not.
        assertTrue(entry.isVisible && create.isVisible && !pref<Preference>(R.string.settings_general_password_key3).isVisible)
        Prefs.click(create)
        // While the key is being fetched, create is disabled and entry is hidden.
        assertFalse(create.isEnabled || entry.isVisible)
        h.await("the password key") { create.isEnabled && !helper.appPassKey.isNullOrEmpty() }
        val key = helper.appPassKey
        // A second click on create, with a key already present, copies it instead of asking again.
        Prefs.click(create)
        assertEquals(key, (settings.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text)

        // Reopened within the window: copy and delete are offered; after it, copy is not.
        reopen()
        assertTrue(pref<Preference>(R.string.settings_general_password_key2).isVisible)
        // Moves the stored PasswordAllowedTime one second into the past, which closes the copy
        // window without waiting.
        h.app.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE).edit()
            .putLong("PasswordAllowedTime", System.currentTimeMillis() / 1000 - 1).commit()
        reopen()
        assertFalse(pref<Preference>(R.string.settings_general_password_key2).isVisible)
        val delete = pref<Preference>(R.string.settings_general_password_key3)
        assertTrue(delete.isVisible)
        // Deleting resets the account: an empty key, unique id "1", the user name summary back to
        // IM, and the entry field visible again.
        Prefs.click(delete)
        assertEquals("", helper.appPassKey)
        assertEquals("1", helper.appUniqId)
        assertEquals("IM", pref<EditTextPreference>(R.string.user_name_key).summary)
        assertTrue(pref<EditTextPreference>(R.string.settings_general_password_key).isVisible)

        // Password entry: stored, and the service reconnects with it.
        Prefs.enter(pref(R.string.settings_general_password_key), key)
        assertEquals(key, helper.appPassKey)
        // Entering a key stores it and starts the service with the RECONNECT action; peek leaves
        // that intent in the queue.
        assertEquals("RECONNECT", shadowOf(h.app).peekNextStartedService().action)

        // Closed here, because tearDown closes only h.
        twin.close()
    }
}
