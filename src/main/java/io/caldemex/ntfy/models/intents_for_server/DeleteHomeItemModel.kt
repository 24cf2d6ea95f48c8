package io.caldemex.ntfy.models.intents_for_server

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * `{"name":<folder uniqid>,"type":"delete_folder"|"delete_dialog","delete_channels":0|1}`; with 1 the
 * folder's channels go too, with 0 they move out of it.
 */
@Keep
data class DeleteHomeItemModel(
    val name: String,
    val type: String,
    @SerializedName("delete_channels") val deleteChannels: Int,
)
