package io.caldemex.ntfy

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.RequestEntity
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.stubs.StubServer
import io.caldemex.ntfy.util.getDomainUrl
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriberServiceTest {
    private val h = ServiceHarness()

    @After
    fun tearDown() = h.close()

    private fun channel(title: String) = Dependencies.channelRepository.getChannelByAddr(
        Dependencies.channelRepository.getChannelsByNameBlocking(title))

    @Test
    fun channelMessagesAndOtherClients() {
        SubscribeActions.sendCreateDialog("Team", "")
        h.await("the channel") { Dependencies.channelRepository.getMailsChannels().isEmpty() && allChannels().any { it.displayName == "Team" } }
        val team = allChannels().single { it.displayName == "Team" }

        // Sent: shown as sending (the local copy), then accepted and back from the server.
        h.deliver(android.content.Intent(h.app, io.caldemex.ntfy.service.subscribe_service.SubscriberService::class.java)
            .setAction("SEND").putExtra("message_text", "{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hi all\"}"))
        h.await("the server's copy") {
            Dependencies.messagesRepository.getMessagesByChannelAddr(team.address).let { list ->
                list.none { it.uniqId.startsWith("#") } && list.any { it.text == "hi all" }
            }
        }
        assertEquals(emptyList<RequestEntity>(), Dependencies.requestsRepository.getAll())

        // A friend joins through an invite code and writes: stored and unread.
        val friend = OtherClient(h.stub.url, "friend")
        friend.send("{\"type\":\"new_invite\"}")
        val code = friend.next("option").get("value").asString
        h.deliver(android.content.Intent(h.app, io.caldemex.ntfy.service.subscribe_service.SubscriberService::class.java)
            .setAction("SEND").putExtra("message_text", "{\"type\":\"add_in_channel\",\"channel_addr\":\"${team.address}\",\"invite_code\":\"$code\"}"))
        friend.next("channel_create_or_update")
        friend.send("{\"type\":\"message\",\"channel\":\"${team.address}\",\"text\":\"hello from friend\"}")
        h.await("the friend's message") {
            Dependencies.messagesRepository.getMessagesByChannelAddr(team.address).any { it.text == "hello from friend" && it.unread }
        }
        h.await("the unread count") { Dependencies.channelRepository.getChannelByAddr(team.address)!!.newCount == 1 }
        friend.close()
    }

    @Test
    fun reconnectsAndSendsTheQueue() {
        h.await("the first connection") { h.stub.connectedClients() == 1 }
        val port = h.stub.port
        h.stub.stop()
        Dependencies.requestsRepository.insert(RequestEntity(0, "{\"type\":\"new_invite\"}", ""))
        val again = StubServer(port).start()
        try {
            h.await("the queue sent after reconnecting", seconds = 20) { Dependencies.requestsRepository.getAll().isEmpty() }
        } finally {
            again.stop()
        }
    }

    private fun allChannels() = kotlinx.coroutines.runBlocking {
        Dependencies.channelRepository.checkUpdateChannelsAll().let { kotlinx.coroutines.flow.first(it) }
    }
}
