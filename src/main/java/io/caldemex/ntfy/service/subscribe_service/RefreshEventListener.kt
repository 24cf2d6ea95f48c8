/*
 * Exposes the service's eventListener as a (String) -> Unit function, forwarding each message
 * unchanged.
 */
package io.caldemex.ntfy.service.subscribe_service

internal class RefreshEventListener(private val service: SubscriberService) : (String) -> Unit {
    override fun invoke(message: String) {
        service.eventListener(message)
    }
}
