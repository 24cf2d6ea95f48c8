package io.caldemex.ntfy.db.entities

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import io.caldemex.ntfy.models.stranges_classes.ConnectionState

/**
 * totalCount, newCount, lastActive and state have no column; they are filled from the
 * notifications and the in-memory connection state when read.
 */
@Entity(indices = [Index(value = ["baseUrl", "topic"], unique = true), Index(value = ["upConnectorToken"], unique = true)])
data class SubscriptionEntity(
    @PrimaryKey val id: Long,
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
    val hiden: Boolean = false,
    @Ignore val totalCount: Int = 0,
    @Ignore val newCount: Int = 0,
    @Ignore val lastActive: Long = 0,
    @Ignore val state: ConnectionState = ConnectionState.NOT_APPLICABLE
)
