package io.caldemex.ntfy.util

import android.content.Context
import io.caldemex.ntfy.app.App

/**
 * The app's log: every line goes to logcat; while recording is on, lines are also kept for export,
 * with each registered term (domains, user names, passwords, topics) replaced by a neutral name.
 */
object Log {
    enum class TermType { Domain, Username, Password, Term }

    /**
     * A LinkedHashMap, so replacements run in the order the terms were registered.
     */
    private val terms = LinkedHashMap<String, String>()
    private val entries = mutableListOf<String>()

    /**
     * A copy taken under the lock, so callers can iterate it while other threads add terms.
     */
    val scrubTerms: Map<String, String> get() = synchronized(this) { terms.toMap() }

    var record: Boolean = false

    fun init() {
        record = App.appContext.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
            .getBoolean("RecordLogs", false)
    }

    fun addScrubTerm(term: String, type: TermType = TermType.Term) = synchronized(this) {
        // Empty and repeated terms are ignored, so a term keeps its first name. The number counts
        // all terms, not per type: a domain, then a user name gives "domain1", then "username2".
        if (term.isNotEmpty() && term !in terms) terms[term] = "${type.name.lowercase()}${terms.size + 1}"
    }

    fun d(tag: String, message: String, exception: Throwable? = null) {
        android.util.Log.d(tag, message, exception)
        keep("D", tag, message, exception)
    }

    fun w(tag: String, message: String, exception: Throwable? = null) {
        android.util.Log.w(tag, message, exception)
        keep("W", tag, message, exception)
    }

    fun e(tag: String, message: String, exception: Throwable? = null) {
        android.util.Log.e(tag, message, exception)
        keep("E", tag, message, exception)
    }

    /** The kept lines, one a line; scrubbed, each registered term is replaced. */
    fun getFormatted(scrub: Boolean): String = synchronized(this) {
        // Unscrubbed lines come back exactly as stored; scrubbing never changes what is kept.
        entries.joinToString("\n") { line -> if (!scrub) line else terms.entries.fold(line) { s, t -> s.replace(t.key, t.value) } }
    }

    /**
     * Only the kept lines go; registered terms remain.
     */
    fun deleteAll() = synchronized(this) { entries.clear() }

    private fun keep(level: String, tag: String, message: String, exception: Throwable?) {
        // Checked outside the lock. Lines logged while recording is off are never kept, even if it
        // is switched on later.
        if (!record) return
        // The formatter takes seconds, hence the division.
        val time = convertToDateWithSeconds(System.currentTimeMillis() / 1000)
        // The exception is appended through toString (class and message), so no stack trace is
        // kept.
        synchronized(this) { entries.add("$time $level $tag: $message" + (exception?.let { " $it" } ?: "")) }
    }
}
