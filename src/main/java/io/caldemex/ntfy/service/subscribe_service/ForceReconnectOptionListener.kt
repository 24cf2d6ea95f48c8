/*
 * Exposes the service's wsOptionListener as a function object and returns that method's String
 * result to the caller unchanged.
 */
package io.caldemex.ntfy.service.subscribe_service

import io.caldemex.ntfy.msg.IncomingWsOption

internal class ForceReconnectOptionListener(private val service: SubscriberService) : (IncomingWsOption) -> String {
    override fun invoke(incomingWsOption: IncomingWsOption): String = service.wsOptionListener(incomingWsOption)
}
