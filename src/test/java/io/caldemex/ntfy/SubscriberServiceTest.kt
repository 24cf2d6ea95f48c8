/*
 * Robolectric tests of the subscriber service against the stub server. They cover creating a
 * channel and receiving another client's message, queueing a message while the server is down and
 * sending it after reconnecting, and the service starting itself again after being destroyed or
 * having its task removed. Each test gets a fresh ServiceHarness, closed after it. Messages are
 * sent as SEND intents carrying JSON, the way the app hands them to the service.
 */
package io.caldemex.ntfy

import android.app.AlarmManager
import android.content.Context
import android.content.Intent
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriberServiceTest {
    private val h = ServiceHarness()

    @After
    fun tearDown() = h.close()

    private fun channels(): List<ChannelsEntity> = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }

    /**
     * A one-off database read of the channel's stored messages.
     */
    private fun messages(channel: ChannelsEntity) = onIo { Dependencies.messagesRepository.getMessagesByChannel(channel.id) }

    private fun send(json: String) =
        h.deliver(Intent(h.app, SubscriberService::class.java).setAction("SEND").putExtra("message_text", json))

    /**
     * The channel arrives in the database asynchronously after the create request, so the helper
     * waits for it by display name.
     */
    private fun createChannel(title: String): ChannelsEntity {
        SubscribeActions.sendCreateDialog(title, "")
        h.await("the channel") { channels().any { it.displayName == title } }
        return channels().single { it.displayName == title }
    }

    @Test
    fun createsChannelAndReceivesOtherClientsMessages() {
        val team = createChannel("Team")

        // A friend is invited by their code, joins and writes: the message is stored and unread.
        val friend = OtherClient(h.stub.url, "friend")
        friend.send("{\"type\":\"new_invite\"}")
        val code = friend.next("option").get("value").asString
        send("{\"type\":\"add_in_channel\",\"channel_addr\":\"${team.address}\",\"invite_code\":\"$code\"}")
        friend.next("channel_create_or_update")
        friend.send("{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hello from friend\"}")
        // Both conditions are required together: the stored message is unread, and the channel's
        // new-message count is exactly 1.
        h.await("the friend's message, unread") {
            messages(team).any { it.text == "hello from friend" && it.unread } &&
                onIo { Dependencies.channelRepository.getChannelByAddr(team.address)!! }.newCount == 1
        }
        friend.close()
    }

    @Test
    fun queuesWhileDisconnectedThenReconnectsAndSends() {
        val team = createChannel("Team")
        // Stops the server so that the following send finds the service disconnected.
        h.stub.stop()
        send("{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hi all\"}")
        // Shown as sending: the local copy under "#" and the request id, kept with the queued request.
        h.await("the local copy") { messages(team).any { it.uniqId.startsWith("#") && it.text == "hi all" } }
        // Exactly one request is kept in the queue while offline.
        assertEquals(1, onIo { Dependencies.requestsRepository.getAll() }.size)

        h.stub.start()
        // The longer timeout allows for the service's reconnect delay. The condition holds once
        // the "#" copy is replaced by the accepted message and the request queue is empty.
        h.await("the accepted message back from the server", seconds = 20) {
            messages(team).let { list -> list.none { it.uniqId.startsWith("#") } && list.any { it.text == "hi all" } } &&
                onIo { Dependencies.requestsRepository.getAll() }.isEmpty()
        }
    }

    @Test
    fun destroyedServiceIsStartedAgain() {
        val app = shadowOf(h.app)
        // Empties the recorded service starts so that the next one read can only come from
        // onDestroy.
        while (app.nextStartedService != null) Unit
        h.service.onDestroy()
        shadowOf(Looper.getMainLooper()).idle()
        // onDestroy's restart is posted to the main looper, hence the idle before this check.
        assertEquals("START", app.nextStartedService?.action)

        // Removing the app's task sets an alarm that starts it again.
        h.service.onTaskRemoved(Intent())
        val alarms = shadowOf(h.app.getSystemService(Context.ALARM_SERVICE) as AlarmManager).scheduledAlarms
        // Picks, among all scheduled alarms, the only one whose intent targets SubscriberService.
        // single() fails if none or several exist.
        val restart = alarms.mapNotNull { it.operation }.map { shadowOf(it).savedIntent }
            .single { it.component?.className == SubscriberService::class.java.name }
        assertEquals("START", restart.action)
    }
}
