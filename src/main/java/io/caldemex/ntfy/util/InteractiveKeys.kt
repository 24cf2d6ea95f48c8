package io.caldemex.ntfy.util

object InteractiveKeys {
    /**
     * Key combines the screen name with a fixed suffix, so each screen keeps its own value.
     */
    fun getScrollStateKey(screen: String) = "$screen CASH_SCROLL_STATE"
    fun getOffsetStateKey(screen: String) = "$screen CASH_OFFSET"
}
