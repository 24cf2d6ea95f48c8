/*
 * Asks SubscriberService to send a delete request by building a delete command string around a
 * Gson JSON array of the messages and passing it in an Intent with the base URI and a SEND action.
 */
package io.caldemex.ntfy.domain.usecase.chat

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import com.google.gson.Gson

import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesViaServiceUseCase
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.util.getDomainUrl

class DeleteMessagesViaServiceUseCase(
    private val context: Context
) : IDeleteMessagesViaServiceUseCase {

    override suspend fun deleteMessagesViaService(messages: List<Any>, forAll: Boolean) {
        val messagesListAsJson = Gson().toJson(messages)
        val i = Intent(context, SubscriberService::class.java)
        i.putExtra("base_uri", getDomainUrl())
        if ( forAll ){
            // With forAll set, the command gains a for_all field whose value is the string yes,
            // not a JSON boolean.
            i.putExtra("message_text", "{\"type\":\"delete\",\"ids\":${messagesListAsJson}, \"for_all\": \"yes\"}")
        } else {
            i.putExtra("message_text", "{\"type\":\"delete\",\"ids\":${messagesListAsJson}}")
        }
        i.action = "SEND"
        ContextCompat.startForegroundService(context, i)
    }
}
