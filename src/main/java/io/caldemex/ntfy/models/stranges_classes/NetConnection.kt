package io.caldemex.ntfy.models.stranges_classes

/** One server connection, keyed by the server URL. */
data class NetConnection(val uri: String)
