/*
 * Tests two paths of the running app under Robolectric. First, a message in a channel whose chat
 * is closed posts a notification and schedules vibration reminders by alarm, and a tap opens the
 * chat, which clears both. Second, the delete worker drops messages older than the auto-delete
 * setting. Each test builds a fresh ServiceHarness and closes it afterwards, and reads the shadows
 * of the notification manager, vibrator and alarm manager to see what the app posted. Database
 * reads go through onIo.
 */
package io.caldemex.ntfy

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.VibratorManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.MessagesEntity
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.managers.VibrationPrefs
import io.caldemex.ntfy.managers.VibrationService
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.work.DeleteWorker
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import yy.team.cht.R

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotificationsTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own stub server and
     * subscriber service, created before setUp runs.
     */
    private val h = ServiceHarness()
    private val notifications = shadowOf(h.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    private val vibrator = h.app.getSystemService(VibratorManager::class.java)!!.defaultVibrator
    private val alarms = shadowOf(h.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager)

    @Before
    fun setUp() = resetComposeUiDispatcher()

    @After
    fun tearDown() = h.close()

    /**
     * Takes only the first emission of the channels flow, so it is a snapshot at the moment of the
     * call.
     */
    private fun channels(): List<ChannelsEntity> = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }

    /**
     * Finds the message notification by its title, which the test expects to be the channel's
     * display name ("Team").
     */
    private fun messageNotification(title: String): Notification? =
        notifications.allNotifications.firstOrNull { it.extras.getString(Notification.EXTRA_TITLE) == title }

    /** The pending reminder's service intent, or null when none is scheduled. */
    private fun reminder() = alarms.scheduledAlarms.firstOrNull()?.operation?.let { shadowOf(it).savedIntent }

    /**
     * Walks the view tree depth-first and collects every TextView, including those nested in
     * ViewGroups.
     */
    private fun textViews(v: View): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun messageInClosedChatNotifiesTapOpensChatAndStopsReminders() {
        // Vibration reminders switched on (the settings switch stores this).
        SharedPreferencesManager.saveDataToSP("IS_VIBRO_ENABLED", true)
        // The channel is created through the service, so it shows up in the database only later;
        // the await polls until it does.
        SubscribeActions.sendCreateDialog("Team", "")
        h.await("the channel") { channels().any { it.displayName == "Team" } }
        val team = channels().single { it.displayName == "Team" }
        // New channels start muted; unmute as the swipe does.
        onIo { Dependencies.channelRepository.changeNotifyStateById(team.id, 0L) }

        // The friend asks for an invite code ("new_invite"), reads it from the "option" frame, and
        // the app then adds that code to the channel. Waiting for "channel_create_or_update" makes
        // sure the friend is a member before it writes.
        val friend = OtherClient(h.stub.url, "friend")
        friend.send("{\"type\":\"new_invite\"}")
        val code = friend.next("option").get("value").asString
        h.deliver(Intent(h.app, SubscriberService::class.java).setAction("SEND")
            .putExtra("message_text", "{\"type\":\"add_in_channel\",\"channel_addr\":\"${team.address}\",\"invite_code\":\"$code\"}"))
        friend.next("channel_create_or_update")
        friend.send("{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hello from friend\"}")

        // Notifications are posted asynchronously after the message arrives, hence the polling.
        h.await("the message notification") { messageNotification("Team") != null }
        val notification = messageNotification("Team")!!
        assertEquals(h.app.getString(R.string.new_message), notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())

        // The reminder: the first buzz a minute later; each buzz schedules the next one.
        var next = reminder()!!
        assertEquals(VibrationService::class.java.name, next.component?.className)
        // The default of 0 makes a missing "index" extra fail the check.
        assertEquals(1, next.getIntExtra("index", 0))
        for (index in 2..5) {
            // Each start runs one buzz with the last scheduled intent. The loop checks that buzz k
            // schedules index k+1, up to index 5.
            Robolectric.buildService(VibrationService::class.java, next).create().startCommand(0, 1)
            assertTrue("buzzes", shadowOf(vibrator).isVibrating)
            next = reminder()!!
            assertEquals(index, next.getIntExtra("index", 0))
        }
        // After four buzzes exactly one alarm is left, and single() fails if there are more. Its
        // delay is measured from now.
        val delay = alarms.scheduledAlarms.single().triggerAtMs - System.currentTimeMillis()
        // The lower bound leaves up to 10 s for the time the test itself takes between scheduling
        // and this check.
        assertTrue("index 5 waits 5 minutes, was $delay ms", delay in 290_000L..300_000L)

        // A tap opens the chat.
        notification.contentIntent.send()
        // The content intent's activity start is recorded by the shadow application rather than
        // run, so it is read back and built by hand.
        val tap = shadowOf(h.app).nextStartedActivity
        assertEquals(ChatActivity::class.java.name, tap.component?.className)
        val activity = Robolectric.buildActivity(ChatActivity::class.java, tap).setup().get()
        val screen = Screen { activity }
        // The message body is a platform TextView inside the chat's Compose tree.
        h.await("the chat with the message") { screen.has("Team") && textViews(activity.window.decorView).any { it.text.contains("hello from friend") } }
        screen.shot("notification_chat")

        // Opening the chat clears its notification and stops the reminders.
        h.await("notification cleared, reminders stopped") {
            // All three must hold at once: the notification is gone, no alarm is scheduled, and
            // the running flag is off.
            messageNotification("Team") == null && reminder() == null && !VibrationPrefs.isRunning(h.app)
        }
        // Opening the chat also resets the reminder index to 0, so the next message starts from
        // the first buzz.
        assertEquals(0, VibrationPrefs.currentIndex(h.app))
        friend.close()
    }

    @Test
    fun deleteWorkerDropsMessagesOlderThanTheAutoDeleteSetting() {
        // Timestamps are in seconds, matching the auto-delete setting's unit.
        val now = System.currentTimeMillis() / 1000
        onIo {
            val messages = Dependencies.messagesRepository
            // "old" is 7200 s (two hours) old and "new" 60 s old. With the 3600 s limit below,
            // only "old" lies past it.
            messages.saveIncomingMessage(MessagesEntity(0L, 0L, "old", now - 7200, "old text", 0L, false, 5, "", "addr"))
            messages.saveIncomingMessage(MessagesEntity(0L, 0L, "new", now - 60, "new text", 0L, false, 5, "", "addr"))
        }
        h.app.helper.setAutoDeleteSeconds(3600)

        val work = OneTimeWorkRequestBuilder<DeleteWorker>().build()
        val works = WorkManager.getInstance(h.app)
        // result.get() blocks until the request is enqueued. The await then polls until the work
        // has run.
        works.enqueue(work).result.get()
        h.await("the delete work") { works.getWorkInfoById(work.id).get()?.state == WorkInfo.State.SUCCEEDED }

        // getMessageByUniq returning null means the row was deleted, not merely hidden.
        assertEquals(null, onIo { Dependencies.messagesRepository.getMessageByUniq("old") })
        assertNotNull(onIo { Dependencies.messagesRepository.getMessageByUniq("new") })
    }
}
