package io.caldemex.ntfy.backup

import androidx.lifecycle.MutableLiveData

/** A named value the service received from the server, for screens waiting on it. */
data class BroadcastMessage(val name: String, val value: String?)

/** App-wide live values: server options as they arrive, and the chosen dark-mode setting. */
object Broadcasters {
    /**
     * MutableLiveData keeps only the latest value, and a newly added observer receives it at once.
     */
    val serverOptionBroadcast = MutableLiveData<BroadcastMessage>()
    val currentThemeFlow = MutableLiveData<Int>()
}
