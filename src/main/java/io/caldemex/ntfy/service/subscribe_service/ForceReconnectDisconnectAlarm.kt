package io.caldemex.ntfy.service.subscribe_service

/**
 * Reports the disconnected stream id to the service's alarm handler.
 */
internal class ForceReconnectDisconnectAlarm(private val service: SubscriberService) : (Int) -> Unit {
    override fun invoke(streamId: Int) {
        service.wsDisconnectAlarm(streamId)
    }
}
