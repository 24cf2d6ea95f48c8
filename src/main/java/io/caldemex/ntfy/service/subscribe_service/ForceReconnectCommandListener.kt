/*
 * Wraps the service's wsCommandListener as a (String) -> Unit function, passing each text
 * unchanged.
 */
package io.caldemex.ntfy.service.subscribe_service

internal class ForceReconnectCommandListener(private val service: SubscriberService) : (String) -> Unit {
    override fun invoke(textMessage: String) {
        service.wsCommandListener(textMessage)
    }
}
