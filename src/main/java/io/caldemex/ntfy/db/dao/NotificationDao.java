/*
 * Data access for notification records: add, update, fetch by string id, list ids per channel,
 * active icon URIs and deleted entries with attachments, and remove or mark deleted by channel and
 * age.
 */
package io.caldemex.ntfy.db.dao;

import io.caldemex.ntfy.db.entities.NotificationEntity;

import java.util.List;

public interface NotificationDao {

    void add(NotificationEntity notification);

    void update(NotificationEntity notification);

    NotificationEntity get(String id);

    List<String> listIds(long channelId);

    List<String> listActiveIconUris();

    List<NotificationEntity> listDeletedWithAttachments();

    void removeIfOlderThan(long channelId, long timestamp);

    void markAsDeletedIfOlderThan(long channelId, long timestamp);

    void clearIconUri(String iconUri);
}
