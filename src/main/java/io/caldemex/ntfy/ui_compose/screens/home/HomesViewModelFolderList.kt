/*
 * Builds one converted item per tree entity, passing it the channels whose folder field equals
 * that entity's uniqueId; a channel matching no entity is left out.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.models.ui_model.folder.Folder
import io.caldemex.ntfy.util.convertToFolder

internal fun fetchFoldersList(list: List<ThreeItemEntity>, listDialogs: List<ChannelsEntity>) = list.map {
    it.convertToFolder(
        listDialogs.filter { dialog -> dialog.folder == it.uniqueId }
    )
}
