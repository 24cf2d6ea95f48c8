package io.caldemex.ntfy.msg

/** A server notify frame `{"type":"notify","title":…,"text":…,"id":…}`, shown as a notification. */
data class IncomingWsNotify(val title: String, val text: String, val id: Int)
