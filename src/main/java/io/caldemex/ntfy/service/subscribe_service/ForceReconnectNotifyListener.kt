/*
 * Exposes the service's onWsNotifyReceived as a (String, String, Int) -> Unit function, passing
 * title, text and id.
 */
package io.caldemex.ntfy.service.subscribe_service

internal class ForceReconnectNotifyListener(private val service: SubscriberService) : (String, String, Int) -> Unit {
    override fun invoke(title: String, text: String, id: Int) {
        service.onWsNotifyReceived(title, text, id)
    }
}
