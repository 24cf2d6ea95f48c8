/*
 * Returns the channels that the channel repository finds by name for the query.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.db.Dependencies

suspend fun searchChannels(query:String) = run {
    Dependencies.channelRepository.getChannelsByName(query)
}
