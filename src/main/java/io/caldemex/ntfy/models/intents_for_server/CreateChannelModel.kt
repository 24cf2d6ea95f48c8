package io.caldemex.ntfy.models.intents_for_server

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** `{"name":…,"folder":<folder uniqid or "">,"type":"create_dialog"}`: a new channel, like FolderTypes.DIALOG.createAction. */
@Keep
data class CreateChannelModel(
    val name: String,
    @SerializedName("folder") val folderId: String,
    val type: String = "create_dialog",
)
