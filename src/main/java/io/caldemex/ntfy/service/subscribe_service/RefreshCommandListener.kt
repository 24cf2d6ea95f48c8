/*
 * Wraps the service's wsCommandListener as a (String) -> Unit function, forwarding each text
 * unchanged.
 */
package io.caldemex.ntfy.service.subscribe_service

internal class RefreshCommandListener(private val service: SubscriberService) : (String) -> Unit {
    override fun invoke(textMessage: String) {
        service.wsCommandListener(textMessage)
    }
}
