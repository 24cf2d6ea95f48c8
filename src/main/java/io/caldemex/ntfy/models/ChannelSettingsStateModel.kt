package io.caldemex.ntfy.models

/** One channel's settings as the channel settings screen shows them; isMuteChannel true means sound on. */
data class ChannelSettingsStateModel(
    val isDisplayFavorite: Boolean,
    val isAllowLocationTracking: Boolean,
    val isShowOnlineStatus: Boolean,
    val isMuteChannel: Boolean,
    val changeChannelName: String,
    val showNewCount: Boolean,
    val channelAddress: String,
    val channelArchived: Int,
    val userName: String,
    val folder: String
)
