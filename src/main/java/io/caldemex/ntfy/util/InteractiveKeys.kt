package io.caldemex.ntfy.util

object InteractiveKeys {
    /**
     * Key combines the channel id with a fixed suffix, so each channel keeps its own value.
     */
    fun getScrollStateKey(channelId: String) = "$channelId CASH_SCROLL_STATE"
    fun getOffsetStateKey(channelId: String) = "$channelId CASH_OFFSET"
}
