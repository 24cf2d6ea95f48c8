package io.caldemex.ntfy.msg

/** The part of any server frame that says what it is: its `type` (ready, request_accept, message, option, notify…). */
data class IncomingWsCommand(val type: String?)
