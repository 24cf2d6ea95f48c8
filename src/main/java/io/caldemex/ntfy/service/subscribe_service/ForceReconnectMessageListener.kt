/*
 * Exposes the service's wsMessageListener as a four-argument function object, forwarding the Long,
 * incoming type, JSON message and response id in the same order.
 */
package io.caldemex.ntfy.service.subscribe_service

import com.google.gson.JsonObject

internal class ForceReconnectMessageListener(private val service: SubscriberService) : (Long, String, JsonObject,String) -> Unit {
    override fun invoke(unixtimeStart: Long, incomingType: String, message: JsonObject, responseId: String) {
        service.wsMessageListener(unixtimeStart, incomingType, message, responseId)
    }
}
