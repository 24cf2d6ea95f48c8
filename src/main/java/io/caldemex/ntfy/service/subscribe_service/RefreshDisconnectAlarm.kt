package io.caldemex.ntfy.service.subscribe_service

/**
 * Reports the connection state (1 lost, 0 connected) to the service's alarm handler.
 */
internal class RefreshDisconnectAlarm(private val service: SubscriberService) : (Int) -> Unit {
    override fun invoke(state: Int) {
        service.wsDisconnectAlarm(state)
    }
}
