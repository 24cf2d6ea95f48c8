/*
 * Drives one channel's settings screen end to end: it builds the channel through the service,
 * opens its chat and then the settings activity from the intent the chat started, and changes
 * every setting in turn. Each change is checked against the database and, where it reaches the
 * server, against the frame that a second client of the same user receives. The `fragment` and
 * `settings` variables are reassigned after a recreation, and the local `pref` helpers read them
 * at each call, so later lookups reach the new screen. The test ends by deleting the channel and
 * checking the intent back to the Home tab, along with the list of uncaught exceptions.
 */
package io.caldemex.ntfy

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.Location
import android.location.LocationManager
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreference
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.ui_view.activities.DialogSettingsActivity
import io.caldemex.ntfy.ui_view.dialog_preference.DialogPreferenceFragment
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import yy.team.cht.R

/** Issue #9: the settings of one channel, opened from its chat. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ChannelSettingsTest {
    /**
     * `freshHelper()` runs before the harness is built, inside the same initializer, so the
     * harness starts on whatever state that call sets up.
     */
    private val h = run { freshHelper(); ServiceHarness() }
    /**
     * Synchronized because the handler set below can be called on any thread that dies, while the
     * test thread reads the list at the end.
     */
    private val crashes = java.util.Collections.synchronizedList(mutableListOf<Throwable>())
    /**
     * Property initializers and init blocks run in declaration order, so this captures the handler
     * that was in place before the init block below replaces it.
     */
    private val defaultHandler = Thread.getDefaultUncaughtExceptionHandler()

    /**
     * Uncaught exceptions are recorded instead of ending the run, so the final assertion can fail
     * the test with every one of them listed.
     */
    init {
        // What would end the app's process: an exception no coroutine or thread handled.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    @After
    fun tearDown() {
        // Restored so that later tests in the same JVM do not keep adding to this instance's list.
        Thread.setDefaultUncaughtExceptionHandler(defaultHandler)
        // Closed after the handler is restored, so a failure while closing reaches the normal
        // handler.
        h.close()
    }

    /**
     * Null once the channel is deleted, which the deletion step waits for.
     */
    private fun channel(address: String): ChannelsEntity? = onIo { Dependencies.channelRepository.getChannelByAddr(address) }

    /**
     * Takes only the first emission of the flow, a snapshot of all channels at that moment.
     */
    private fun channels(): List<ChannelsEntity> = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }

    private fun messages(c: ChannelsEntity) = onIo { Dependencies.messagesRepository.getMessagesByChannel(c.id) }

    /** The next frame of [type] the server sends [c], handing the service what the app started it with meanwhile. */
    private fun next(c: OtherClient, type: String): com.google.gson.JsonObject {
        // Waits until some frame of that type has arrived and only then asks the client for it.
        h.await("a $type frame") { c.frames.any { it.get("type").asString == type } }
        return c.next(type)
    }

    @Test
    fun changesEachSettingThenDeletesAndReturnsToTheParentTab() {
        // A channel with a message, and a folder to move it to.
        SubscribeActions.sendCreateDialog("Team", "")
        // The channel and the folder are created back to back; the await covers both, because each
        // one arrives through the service on its own.
        SubscribeActions.sendCreateFolder(h.app, FolderTypes.FOLDER, "Work")
        h.await("channel and folder") {
            channels().any { it.displayName == "Team" } && onIo { Dependencies.threeRepository.getAllElementsByType() }.any { it.name == "Work" }
        }
        // `single` fails if two channels share the name, so the test relies on a fresh database.
        val team = channels().single { it.displayName == "Team" }
        val work = onIo { Dependencies.threeRepository.getAllElementsByType() }.single { it.name == "Work" }
        // Delivered straight to the service as a SEND intent, so the chat has a message before it
        // is opened.
        h.deliver(Intent(h.app, SubscriberService::class.java).setAction("SEND")
            .putExtra("message_text", "{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hello\"}"))
        h.await("the message") { messages(team).any { it.text == "hello" } }
        // Another client of the same user sees what the server sends after each change.
        val twin = OtherClient(h.stub.url, h.app.helper.appUniqId)
        // The ready frame is taken before any setting changes, so later `next` calls look for
        // update frames.
        twin.next("ready")

        // The chat, opened from the Home tab (as a notification tap opens it), and its settings icon.
        val chatController = Robolectric.buildActivity(ChatActivity::class.java, Intent(h.app, ChatActivity::class.java)
            .putExtra(ChatActivity.EXTRA_CHAT_ID, team.id).putExtra(ChatActivity.EXTRA_CHAT_ROUTE, "HOME_ROUTE")).setup()
        val chat = chatController.get()
        val screen = Screen { chat }
        screen.waitForText("Team")
        screen.click("MainSettings")
        // Robolectric records the intent instead of launching the activity; the settings activity
        // is built from this same intent below.
        val open = shadowOf(chat).nextStartedActivity
        assertEquals(DialogSettingsActivity::class.java.name, open.component?.className)
        // A default of -1 tells a missing extra apart from a real channel id.
        assertEquals(team.id, open.getLongExtra("id", -1))
        assertEquals("HOME_ROUTE", open.getStringExtra("parentScreen"))

        // `setup()` takes the activity through create, start and resume, so the preference
        // fragment is attached.
        val settingsController = Robolectric.buildActivity(DialogSettingsActivity::class.java, open).setup()
        var settings = settingsController.get()
        var fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as DialogPreferenceFragment
        // `!!` fails the test at once if a key is absent from the screen.
        fun <T : Preference> pref(key: String): T = fragment.findPreference<T>(key)!!
        fun <T : Preference> pref(key: Int): T = pref(settings.getString(key))
        val folders = pref<ListPreference>(R.string.settings_folders_key)
        // The address row and a folder list with two values show that the screen's background load
        // has finished. Before that, summaries and entries may still be empty.
        h.await("the channel's settings") {
            pref<Preference>("channel_original_name_key").summary == team.address && folders.entryValues.size == 2
        }
        Screen { settings }.shot("channel_settings")
        assertEquals("Channel settings", settings.supportActionBar!!.title)
        assertEquals("Team", pref<EditTextPreference>(R.string.change_channel_name_key).summary)

        // Switches: favourite on, sound on (a new channel comes muted), archived, new count hidden.
        val favorite = pref<SwitchPreference>(R.string.display_in_favorite_key)
        val sound = pref<SwitchPreference>(R.string.mute_channel_key)
        val count = pref<SwitchPreference>(R.string.channel_settings_display_countnew_key)
        // Expected before any click: favourite off, sound off and the new-count switch on.
        assertEquals(listOf(false, false, true), listOf(favorite, sound, count).map { it.isChecked })
        // Each switch is clicked exactly once, so each flips. The stored result is favourite 1,
        // mutedUntil 0, archived 1 and newCountShow false.
        listOf(favorite, sound, pref<SwitchPreference>("channel_archived_key"), count).forEach(Prefs::click)
        h.await("switches stored") {
            channel(team.address)!!.let { it.favorite == 1 && it.mutedUntil == 0L && it.archived == 1 && !it.newCountShow }
        }

        // Rename and my name: stored and sent to the server.
        Prefs.enter(pref(R.string.change_channel_name_key), "Team B")
        // Each rename produces one update frame, taken in order, so this one must carry the new
        // title.
        next(twin, "channel_create_or_update").let { assertEquals("Team B", it.get("title").asString) }
        // Entered with a trailing "!" that must not survive. Both the frame and the database
        // expect "Ann".
        Prefs.enter(pref(R.string.user_name_key), "Ann!")
        next(twin, "channel_create_or_update").let {
            // The second update still carries the title, so each update sends the channel's
            // current name along with the changed field.
            assertEquals("Team B", it.get("title").asString)
            assertEquals("Ann", it.get("username").asString)
        }
        h.await("name and my name stored") { channel(team.address)!!.let { it.displayName == "Team B" && it.myName == "Ann" } }

        // Move to a folder.
        Prefs.choose(folders, work.uniqueId)
        assertEquals(work.uniqueId, next(twin, "channel_create_or_update").get("folder").asString)
        h.await("folder stored") { channel(team.address)!!.folder == work.uniqueId }
        assertEquals("Work", folders.summary)

        // Recreated (as on a rotation) with a confirm dialog open: no crash, the dialog closes, and
        // the new screen shows this channel's folder by its name.
        Prefs.click(pref(R.string.clear_history_key))
        // The same controller recreates the activity; `settings` and `fragment` are reassigned so
        // that `pref` reads the new screen.
        settings = settingsController.recreate().get()
        fragment = settings.supportFragmentManager.findFragmentById(R.id.settings_container) as DialogPreferenceFragment
        // Looked up again through `pref`, because `folders` still points to the preference of the
        // destroyed screen.
        h.await("the recreated settings") { pref<ListPreference>(R.string.settings_folders_key).summary == "Work" }
        assertNull(settings.supportFragmentManager.findFragmentByTag("dialog"))

        // Invite a friend by their code: the friend joins.
        val friend = OtherClient(h.stub.url, "friend")
        // The friend asks the server for an invite code, which comes back in an "option" frame.
        friend.send("{\"type\":\"new_invite\"}")
        val code = friend.next("option").get("value").asString
        Prefs.enter(pref(R.string.invite_friend_key), code)
        // The friend gets a channel update only after the app has sent the code and the friend has
        // been added.
        h.await("invite sent") { friend.frames.any { it.get("type").asString == "channel_create_or_update" } }
        friend.close()

        // Send location: asks for the permission, then uses the last known location.
        val locations = shadowOf(h.app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
        // Robolectric's location manager reports this enabled provider and the simulated fix below
        // as the last known location.
        locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 55.75; longitude = 37.61; accuracy = 5f
        })
        Prefs.click(pref(R.string.send_location_key))
        // Robolectric records the permission request but never answers it, so the test grants the
        // permissions and calls the result callback itself.
        val request = shadowOf(settings).lastRequestedPermission
        assertEquals(setOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION), request.requestedPermissions.toSet())
        shadowOf(h.app).grantPermissions(*request.requestedPermissions)
        settings.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        h.await("location toast") { ShadowToast.getTextOfLatestToast() == "Location updated" }

        // Clear the history after the confirm dialog.
        Prefs.click(pref(R.string.clear_history_key))
        Prefs.confirm()
        h.await("history cleared") {
            // Both conditions must hold: the stored messages are gone and the cleared toast has
            // been shown.
            messages(team).isEmpty() && ShadowToast.getTextOfLatestToast() == settings.getString(R.string.the_messages_history_is_cleared)
        }

        // Delete the channel after the confirm dialog: gone (its chat still open behind, no crash),
        // then back on the Home tab with the task cleared.
        Prefs.click(pref(R.string.delete_channel_key))
        // The twin's frame names the deleted channel by its address under "uniqid".
        Prefs.confirm()
        assertEquals(team.address, next(twin, "channel_delete").get("uniqid").asString)
        h.await("channel deleted") { channel(team.address) == null }
        twin.close()
        var back: Intent? = null
        // Polled because the return to the tab is started after the deletion completes. Each call
        // takes the next recorded intent, so the loop skips any earlier ones.
        h.await("the return to the tab") {
            back = shadowOf(settings).nextStartedActivity
            back?.component?.className == ChatActivity::class.java.name
        }
        assertEquals("HOME_ROUTE", back!!.getStringExtra("screenRoute"))
        // The clear-task flag is tested by bitwise and, whatever other flags are set alongside it.
        assertTrue(back!!.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        // Both earlier activities are destroyed before the Home screen is built from the returned
        // intent.
        chatController.pause().stop().destroy()
        settingsController.pause().stop().destroy()
        val home = Robolectric.buildActivity(ChatActivity::class.java, back).setup().get()
        val homeScreen = Screen { home }
        // "Work" on the Home tab means its content has loaded, so the absence of "Team" checked
        // below is meaningful.
        homeScreen.waitForText("Work")
        homeScreen.shot("channel_deleted_home")
        assertTrue(!homeScreen.has("Team"))
        // Checked last, so any uncaught exception from any step of the test fails it here.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
