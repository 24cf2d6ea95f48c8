package io.caldemex.ntfy.db.entities

import androidx.room.ColumnInfo
import androidx.room.Embedded
import androidx.room.Entity

/**
 * The same notification id may exist once per subscription; actions are stored as JSON text.
 */
@Entity(primaryKeys = ["id", "subscriptionId"])
data class NotificationEntity(
    val id: String,
    val subscriptionId: Long,
    val timestamp: Long,
    val title: String,
    val message: String,
    val encoding: String,
    val notificationId: Int?,
    @ColumnInfo(defaultValue = "3") val priority: Int = 3,
    val tags: String,
    val click: String,
    val actions: List<ActionEntity>?,
    val deleted: Boolean,
    @ColumnInfo(defaultValue = "0") val userId: Int = 0,
    @Embedded(prefix = "icon_") val icon: IconEntity?,
    @Embedded(prefix = "attachment_") val attachment: AttachmentEntity?
)
