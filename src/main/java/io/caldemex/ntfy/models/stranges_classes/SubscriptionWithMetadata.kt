package io.caldemex.ntfy.models.stranges_classes

/**
 * A SubscriptionEntity row plus totalCount, newCount and lastActive aggregated from its
 * notifications.
 */
data class SubscriptionWithMetadata(
    val id: Long,
    val baseUrl: String,
    val topic: String,
    val instant: Boolean,
    val dedicatedChannels: Boolean,
    val mutedUntil: Long,
    val minPriority: Int,
    val autoDelete: Long,
    val insistent: Int,
    val lastNotificationId: String?,
    val icon: String?,
    val upAppId: String?,
    val upConnectorToken: String?,
    val displayName: String?,
    val totalCount: Int,
    val newCount: Int,
    val lastActive: Long
)
