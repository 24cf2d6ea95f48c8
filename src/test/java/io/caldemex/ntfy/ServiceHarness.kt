/*
 * Joins the stub server and the app's SubscriberService the way the app joins them. Construction
 * order matters: the Helper singleton is cleared, the stub starts, the app's base URL points at
 * it, then the service is built and given START. await drives the main looper and hands every
 * started SubscriberService intent to the same service instance until a condition holds.
 * OtherClient is a second raw websocket client, and onIo runs suspend database calls on the IO
 * dispatcher.
 */
package io.caldemex.ntfy

import android.content.Intent
import android.os.Looper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.stubs.StubServer
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/** The stand-in server and the app's subscriber service, joined as the app joins them. */
class ServiceHarness {
    /**
     * Initializers run top to bottom, so this runs before app.helper is read in the block below.
     */
    init {
        freshHelper()
    }

    val stub: StubServer = StubServer(0).start()
    val app = RuntimeEnvironment.getApplication() as App
    val service: SubscriberService

    init {
        // Set before the service is created, so its START connects to the stub.
        app.helper.defaultBaseUrl = stub.url
        service = Robolectric.buildService(SubscriberService::class.java).create().get()
        deliver(Intent(app, SubscriberService::class.java).setAction("START"))
    }

    /**
     * Calls onStartCommand directly on the one built service; no real service start happens.
     */
    fun deliver(intent: Intent) {
        service.onStartCommand(intent, 0, 1)
    }

    /** Hands the service every intent the app started it with, runs the main looper, until [done]. */
    fun await(what: String, seconds: Long = 10, done: () -> Boolean) {
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            while (true) {
                // Drains every recorded service start. Intents for other components are taken off
                // the queue and dropped.
                val next = shadowOf(app).nextStartedService ?: break
                if (next.component?.className == SubscriberService::class.java.name) deliver(next)
            }
            if (done()) return
            Thread.sleep(50)
        }
        fail("timed out waiting for $what")
    }

    fun close() {
        deliver(Intent(app, SubscriberService::class.java).setAction("STOP"))
        stub.stop()
    }
}

/** A second client of the stand-in, speaking the wire format directly. */
class OtherClient(url: String, appId: String) {
    /**
     * Filled on OkHttp's listener thread and read by the test thread, hence a blocking queue.
     */
    val frames = LinkedBlockingQueue<JsonObject>()
    private val socket: WebSocket = OkHttpClient().newWebSocket(
        Request.Builder().url("$url/?app_id=$appId&pass_key=").build(),
        object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                frames.add(JsonParser.parseString(text).asJsonObject)
            }
        })
    /**
     * Each client numbers its requests from 1 in send order.
     */
    private var nextId = 1

    fun send(json: String) {
        val obj = JsonParser.parseString(json).asJsonObject
        obj.addProperty("request_id", nextId++)
        socket.send(obj.toString())
    }

    /**
     * Frames of other types are consumed and discarded while searching. The call throws if 10 s
     * pass without any frame.
     */
    fun next(type: String): JsonObject {
        while (true) {
            val f = frames.poll(10, TimeUnit.SECONDS) ?: throw AssertionError("no $type frame")
            if (f.get("type").asString == type) return f
        }
    }

    /**
     * 1000 is the normal-closure code.
     */
    fun close() = socket.close(1000, null)
}

/** Runs database work off the main thread, as the app does. */
fun <T> onIo(block: suspend () -> T): T = kotlinx.coroutines.runBlocking(kotlinx.coroutines.Dispatchers.IO) { block() }
