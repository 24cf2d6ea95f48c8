package io.caldemex.ntfy.models.intents_for_server

import androidx.annotation.Keep

/** `{"address":…,"type":"delete_dialog"}`: leave/delete a channel, like FolderTypes.DIALOG.deleteAction. */
@Keep
data class DeleteChannelModel(
    val address: String,
    val type: String = "delete_dialog",
)
