package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.db.converters.convertToFolder
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.models.ui_model.folder.Folder

// Channels that are not placed in any folder
fun fetchChannels(list: List<ChannelsEntity>): List<Folder> {
    // An empty folder string marks a channel as unfiled.
    return list.filter { it.folder == "" }
        .map { it.convertToFolder() }
}
