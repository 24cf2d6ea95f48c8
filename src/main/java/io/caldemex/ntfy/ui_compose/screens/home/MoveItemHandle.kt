/*
 * Moves a channel into a named folder through the subscribe actions. The request is skipped when
 * the stored channel already sits in that folder.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import android.util.Log
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions

suspend fun moveItem(
    channelAddress: String,
    dropName: String
) {
    try {
        val channel = Dependencies.channelRepository.getChannelByAddr(channelAddress)
        // An unknown address still sends the request. Errors are only logged.
        if(channel == null || channel.folder != dropName) {
            SubscribeActions.changeChannelPath(
                channelName = channelAddress,
                folderId = dropName
            )
        }
    } catch (e:Exception){
        Log.d("super_buug!", "moveItemHandle error $e")
    }
}
