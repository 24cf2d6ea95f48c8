package io.caldemex.ntfy.service.subscribe_service

/**
 * Adapter that hands socket notify details to the service unchanged.
 */
internal class ForceReconnectNotifyListener(private val service: SubscriberService) : (String, String, Int) -> Unit {
    override fun invoke(wssUrl: String, token: String, streamId: Int) {
        service.onWsNotifyReceived(wssUrl, token, streamId)
    }
}
