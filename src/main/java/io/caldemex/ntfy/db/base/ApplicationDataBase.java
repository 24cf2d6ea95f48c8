/*
 * Room database declaration with one abstract accessor per DAO; Room generates the
 * implementations, so every DAO is reached through a single database instance.
 */
package io.caldemex.ntfy.db.base;

import androidx.room.RoomDatabase;

import io.caldemex.ntfy.db.dao.ChannelsDao;
import io.caldemex.ntfy.db.dao.MessagesDao;
import io.caldemex.ntfy.db.dao.NotificationDao;
import io.caldemex.ntfy.db.dao.RequestDao;
import io.caldemex.ntfy.db.dao.SubscriptionDao;
import io.caldemex.ntfy.db.dao.ThreeItemDao;
import io.caldemex.ntfy.db.dao.UserDao;

public abstract class ApplicationDataBase extends RoomDatabase {
    /**
     * Accessor names do not all match their types, for example threeDao returns ThreeItemDao and
     * requestsDao returns RequestDao.
     */
    public abstract ThreeItemDao threeDao();
    public abstract MessagesDao messagesDao();
    public abstract UserDao userDao();
    public abstract SubscriptionDao subscriptionDao();
    public abstract ChannelsDao channelsDao();
    public abstract NotificationDao notificationDao();
    public abstract RequestDao requestsDao();

}
