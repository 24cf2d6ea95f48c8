package io.caldemex.ntfy.db.repositories

import io.caldemex.ntfy.db.dao.NotificationDao
import io.caldemex.ntfy.db.entities.NotificationEntity

class NotificationRepository(
    private val notificationDao: NotificationDao
) {

    /** Lists deleted notifications that still have attachments.
     */
    fun getDeletedNotificationsWithAttachments(): List<NotificationEntity> {
        return notificationDao.listDeletedWithAttachments()
    }

    /** Returns the set of icon URIs currently referenced by active notifications.
     */
    fun getActiveIconUris(): Set<String> {
        // toSet drops duplicate URIs when several active notifications share the same icon.
        return notificationDao.listActiveIconUris().toSet()
    }

    /** Clears the icon URI on every notification that references the given URI.
     */
    fun clearIconUri(uri: String) {
        notificationDao.clearIconUri(uri)
    }

    /**
     * Get a single notification by its ID, or null if it doesn't exist
     * in the database.
     */
    fun getNotification(notificationId: String): NotificationEntity? {
        return notificationDao.get(notificationId)
    }

    /**
     * Returns the subset of [notifications] whose IDs aren't already in the
     * database for [subscriptionId].
     */
    fun onlyNewNotifications(subscriptionId: Long, notifications: List<NotificationEntity>): List<NotificationEntity> {
        // Existing IDs are read once for this subscription only, so an ID stored under another
        // subscription is still treated as new.
        val existingIds = notificationDao.listIds(subscriptionId)
        // Duplicates inside the input list are not removed. If two entries share a new ID, both
        // are returned.
        return notifications.filterNot { it.id in existingIds }
    }

    /**
     * Add a notification to the database, but only if it does not already exist.
     * Returns true if the notification was actually inserted, false if it
     * already exists.
     */
    fun addNotification(notification: NotificationEntity): Boolean {
        // If the ID is already present, the stored row is left untouched and the incoming values
        // are dropped.
        val existing = notificationDao.get(notification.id)
        if (existing != null) {
            return false
        } else {
            notificationDao.add(notification)
            return true
        }
    }

    /**
     * Update an existing notification row in the database.
     */
    fun updateNotification(notification: NotificationEntity) {
        notificationDao.update(notification)
    }

    /**
     * Marks the subscription's notifications older than [timestamp] as deleted.
     */
    fun markAsDeletedIfOlderThan(subscriptionId: Long, timestamp: Long) {
        notificationDao.markAsDeletedIfOlderThan(subscriptionId, timestamp)
    }

    /**
     * Goes to removeIfOlderThan, not markAsDeletedIfOlderThan, so rows are not just flagged as
     * deleted.
     */
    fun removeNotificationsIfOlderThan(subscriptionId: Long, timestamp: Long) {
        notificationDao.removeIfOlderThan(subscriptionId, timestamp)
    }


}
