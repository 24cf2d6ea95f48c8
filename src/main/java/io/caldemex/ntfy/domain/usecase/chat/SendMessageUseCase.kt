/*
 * Wraps a topic and message text in a WsChannelMessage, serializes it to JSON with Gson, and hands
 * it to SubscriberService through a "SEND" intent that also carries the domain URL. Empty text
 * returns before anything is built or started.
 */
package io.caldemex.ntfy.domain.usecase.chat

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.google.gson.Gson

import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISendMessageUseCase
import io.caldemex.ntfy.msg.WsChannelMessage
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.util.getDomainUrl

class SendMessageUseCase(private val context: Context) : ISendMessageUseCase {

    override suspend operator fun invoke(topic: String, message: String) {
        if (message.isEmpty()) return

        // 1. Формируем строго типизированный объект
        val wsMessage = WsChannelMessage(topic, message)

        // 2. Сериализуем его в JSON
        val jsonPayload = Gson().toJson(wsMessage)

        val intent = Intent(context, SubscriberService::class.java).apply {
            putExtra("base_uri", getDomainUrl())
            putExtra("message_text", jsonPayload)
            action = "SEND"
        }

        // The service is started as a foreground service so delivery can proceed when the app is
        // in the background.
        ContextCompat.startForegroundService(context, intent)
    }
}
