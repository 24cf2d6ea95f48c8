/*
 * Holds one channel text message for JSON, with type defaulting to "message" when not given.
 */
package io.caldemex.ntfy.msg

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class WsChannelMessage(
        @SerializedName("channel")
        val channel: String,
        @SerializedName("text")
        val text: String,
        @SerializedName("type")
        val type: String = "message",
)
