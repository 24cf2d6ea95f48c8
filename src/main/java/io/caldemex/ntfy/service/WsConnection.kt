package io.caldemex.ntfy.service

import android.app.AlarmManager

import com.google.gson.Gson
import com.google.gson.JsonObject

import io.caldemex.ntfy.db.entities.UserEntity
import io.caldemex.ntfy.models.stranges_classes.NetConnection
import io.caldemex.ntfy.msg.IncomingWsOption
import io.caldemex.ntfy.msg.NotificationParser
import io.caldemex.ntfy.util.Log

import java.util.concurrent.TimeUnit

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener

/**
 * One WebSocket to the server at [connection]'s uri (the server-URL setting, http(s)://host:port).
 *
 * Handshake: the uri with query parameters `app_id`, `pass_key` and, when a [user] is stored for
 * this server, `username` and `password`.
 *
 * Frames: JSON text objects told apart by their `type`: `message` goes to [messageListener],
 * `option` ({name,value}) to [optionListener], `notify` ({title,text,id}) to [notifyListener],
 * `ready` to [readyListener]; any other type (request_accept, channel_*, folder_*, …) goes as raw
 * text to [commandListener]. After open [disconnectListener] gets 0 and [eventListener] "open";
 * after a failure or a close it gets 1 and the socket is opened again after a delay, until [close].
 */
class WsConnection(
    private val connection: NetConnection,
    private val user: UserEntity?,
    private val sinceId: String,
    private val alarmManager: AlarmManager,
    private val sendListener: (String, String) -> Boolean,
    private val eventListener: (String) -> Unit,
    private val commandListener: (String) -> Unit,
    private val notifyListener: (String, String, Int) -> Unit,
    private val appUniqId: String,
    private val appPassKey: String,
    private val optionListener: (IncomingWsOption) -> String,
    private val readyListener: () -> Unit,
    private val messageListener: (Long, String, JsonObject, String) -> Unit,
    private val disconnectListener: (Int) -> Unit,
) : IConnection {

    private val parser = NotificationParser()
    @Volatile private var webSocket: WebSocket? = null
    @Volatile private var closed = false
    @Volatile private var opened = false
    private var reconnectJob: Job? = null

    @Synchronized
    fun start() {
        if (closed) return
        val url = connection.uri.toHttpUrlOrNull()?.newBuilder()?.apply {
            addQueryParameter("app_id", appUniqId)
            addQueryParameter("pass_key", appPassKey)
            user?.let {
                addQueryParameter("username", it.username)
                addQueryParameter("password", it.password)
            }
        }?.build()
        if (url == null) {
            Log.w(TAG, "Not a server URL: '${connection.uri}'")
            return
        }
        Log.d(TAG, "Opening ${connection.uri}")
        webSocket = client.newWebSocket(Request.Builder().url(url).build(), Listener())
    }

    @Synchronized
    override fun close() {
        closed = true
        opened = false
        reconnectJob?.cancel()
        webSocket?.close(1000, null)
        webSocket = null
    }

    /** False until the socket is open: the request stays queued and goes out after `ready`. */
    override fun send(message: String): Boolean = opened && webSocket?.send(message) ?: false

    /** Under the lock, so that a socket opening at once waits until [start] has stored it. */
    @Synchronized
    private fun isCurrent(ws: WebSocket) = ws === webSocket

    @Synchronized
    private fun lost(ws: WebSocket) {
        if (closed || ws !== webSocket) return
        webSocket = null
        opened = false
        disconnectListener(1)
        reconnectJob = CoroutineScope(Dispatchers.IO).launch {
            delay(RECONNECT_DELAY_MILLIS)
            start()
        }
    }

    private inner class Listener : WebSocketListener() {
        override fun onOpen(webSocket: WebSocket, response: Response) {
            if (!isCurrent(webSocket)) return
            opened = true
            disconnectListener(0)
            eventListener("open")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            if (!isCurrent(webSocket)) return
            try {
                when (parser.parseIncomingWsCommand(text)?.type) {
                    "message" -> {
                        val obj = Gson().fromJson(text, JsonObject::class.java)
                        messageListener(obj.get("time").asLong, obj.get("channel").asString, obj, "message")
                    }
                    "option" -> parser.parseIncomingWsOption(text)?.let { optionListener(it) }
                    "notify" -> parser.parseIncomingNotify(text)?.let { notifyListener(it.title, it.text, it.id) }
                    "ready" -> readyListener()
                    else -> commandListener(text)
                }
            } catch (e: Exception) {
                Log.w(TAG, "Bad frame: $text", e)
            }
        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            webSocket.close(1000, null)
        }

        override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
            Log.d(TAG, "Closed ${connection.uri}: $code $reason")
            lost(webSocket)
        }

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            Log.w(TAG, "Connection to ${connection.uri} failed: $t")
            lost(webSocket)
        }
    }

    companion object {
        private const val TAG = "NtfyWsConnection"
        private const val RECONNECT_DELAY_MILLIS = 5_000L
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .readTimeout(0, TimeUnit.MILLISECONDS)
                .pingInterval(30, TimeUnit.SECONDS)
                .build()
        }
    }
}
