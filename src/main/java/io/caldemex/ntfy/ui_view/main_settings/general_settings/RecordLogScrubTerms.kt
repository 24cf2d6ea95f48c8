/*
 * Registers each stored subscription's domain and topic, and each stored user's domain, username
 * and password, as log scrub terms, with domains shortened through shortUrl first.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.util.Log
import io.caldemex.ntfy.util.shortUrl

// Ensure that the subscriptions and users are scrubbed from the logs
internal suspend fun recordLogsChanged() {
    Dependencies.subscriptionRepository.getSubscriptions().forEach { subscription ->
        Log.addScrubTerm(shortUrl(subscription.baseUrl), Log.TermType.Domain)
        // The topic is added without an explicit term type.
        Log.addScrubTerm(subscription.topic)
    }
    Dependencies.userRepository.getUsers().forEach { user ->
        Log.addScrubTerm(shortUrl(user.baseUrl), Log.TermType.Domain)
        Log.addScrubTerm(user.username, Log.TermType.Username)
        Log.addScrubTerm(user.password, Log.TermType.Password)
    }
}
