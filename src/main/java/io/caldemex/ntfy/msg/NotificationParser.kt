/*
 * Converts WebSocket JSON strings into notify, command and option objects, all through one shared
 * Gson instance.
 */
package io.caldemex.ntfy.msg

import com.google.gson.Gson

/**
 * Parses incoming WebSocket JSON into notify, command and option objects
 */
class NotificationParser {
    private val gson = Gson()
    /**
     * Gson returns null for empty input and throws on malformed JSON, so callers must handle both
     * cases.
     */
    fun parseIncomingNotify(s: String): IncomingWsNotify? {
        return gson.fromJson(
            s,
            IncomingWsNotify::class.java
        )
    }
    fun parseIncomingWsCommand(s: String): IncomingWsCommand? {
        return gson.fromJson(
            s,
            IncomingWsCommand::class.java
        )
    }

    fun parseIncomingWsOption(s: String): IncomingWsOption? {
        return gson.fromJson(
            s,
            IncomingWsOption::class.java
        )
    }

}
