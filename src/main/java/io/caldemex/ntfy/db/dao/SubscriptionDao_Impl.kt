/*
 * Adds and removes subscription rows and reads them back as SubscriptionWithMetadata, which adds
 * counts taken from each subscription's notifications. The four lookups share METADATA_COLUMNS and
 * __readSubscriptionWithMetadata and differ only in their WHERE and ORDER BY; each uses a LEFT
 * JOIN grouped by s.id, so a subscription without notifications still yields one row with zero
 * counts. list suspends and must be called from a coroutine, while the other methods block the
 * calling thread. Writes run in a transaction, reads on a read-only connection.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import io.caldemex.ntfy.db.entities.SubscriptionEntity
import io.caldemex.ntfy.models.stranges_classes.SubscriptionWithMetadata
import kotlin.reflect.KClass

/**
 * Implements SubscriptionDao on the SubscriptionEntity table. The lookups join the notifications
 * of each subscription to count them and find the newest one.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class SubscriptionDao_Impl(
    __db: RoomDatabase,
) : SubscriptionDao {
    /**
     * Set once in init and used by every method.
     */
    private val __db: RoomDatabase

    private val __insertAdapterOfSubscriptionEntity: EntityInsertAdapter<SubscriptionEntity>
    init {
        this.__db = __db
        // Built once in init; add is its only user.
        this.__insertAdapterOfSubscriptionEntity = object : EntityInsertAdapter<SubscriptionEntity>() {
            // The id is stored as given, and OR ABORT fails the insert if that id, or the same
            // baseUrl and topic, already exists.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `SubscriptionEntity` (`id`,`baseUrl`,`topic`,`instant`,`mutedUntil`,`minPriority`,`autoDelete`,`insistent`,`lastNotificationId`,`icon`,`upAppId`,`upConnectorToken`,`displayName`,`dedicatedChannels`,`hiden`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: SubscriptionEntity) {
                // Index numbers follow the column list in createQuery; dedicatedChannels is 14th
                // here, unlike its place in the entity and in the read.
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.baseUrl)
                statement.bindText(3, entity.topic)
                // Booleans are stored as 1 or 0 and read back with != 0.
                val _tmp: Int = if (entity.instant) 1 else 0
                statement.bindLong(4, _tmp.toLong())
                statement.bindLong(5, entity.mutedUntil)
                statement.bindLong(6, entity.minPriority.toLong())
                statement.bindLong(7, entity.autoDelete)
                statement.bindLong(8, entity.insistent.toLong())
                val _tmpLastNotificationId: String? = entity.lastNotificationId
                if (_tmpLastNotificationId == null) {
                    statement.bindNull(9)
                } else {
                    statement.bindText(9, _tmpLastNotificationId)
                }
                val _tmpIcon: String? = entity.icon
                if (_tmpIcon == null) {
                    statement.bindNull(10)
                } else {
                    statement.bindText(10, _tmpIcon)
                }
                val _tmpUpAppId: String? = entity.upAppId
                if (_tmpUpAppId == null) {
                    statement.bindNull(11)
                } else {
                    statement.bindText(11, _tmpUpAppId)
                }
                // A missing token binds NULL; SQLite's unique index allows many NULLs, so only
                // subscriptions that have a token must differ in it.
                val _tmpUpConnectorToken: String? = entity.upConnectorToken
                if (_tmpUpConnectorToken == null) {
                    statement.bindNull(12)
                } else {
                    statement.bindText(12, _tmpUpConnectorToken)
                }
                val _tmpDisplayName: String? = entity.displayName
                if (_tmpDisplayName == null) {
                    statement.bindNull(13)
                } else {
                    statement.bindText(13, _tmpDisplayName)
                }
                val _tmp_1: Int = if (entity.dedicatedChannels) 1 else 0
                statement.bindLong(14, _tmp_1.toLong())
                // hiden is written but not selected by METADATA_COLUMNS, so
                // SubscriptionWithMetadata never carries it.
                val _tmp_2: Int = if (entity.hiden) 1 else 0
                statement.bindLong(15, _tmp_2.toLong())
            }
        }
    }

    /**
     * The unique index on upConnectorToken also makes the insert abort when another row already
     * holds the same non-null token.
     */
    public override fun add(subscription: SubscriptionEntity): Unit = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfSubscriptionEntity.insert(_connection, subscription)
    }

    /**
     * A missing id deletes nothing and raises no error; notification rows with this subscriptionId
     * are not touched by this statement.
     */
    public override fun remove(id: Long): Unit = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM SubscriptionEntity WHERE id = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id)
            // A DELETE returns no rows, so one step runs it.
            _stmt.step()
        }
    }

    /**
     * Sorted by upAppId, then by the newest notification first. Deleted notifications are not
     * counted.
     */
    public override suspend fun list(): List<SubscriptionWithMetadata> {
        // NULL sorts lowest in SQLite: NULL upAppId comes first, and a subscription with no
        // notifications has MAX NULL and so comes last in its upAppId group. Example: A (no
        // upAppId, newest 500), B (no upAppId, none), C (upAppId x) list as A, B, C.
        val _sql: String = "SELECT " + METADATA_COLUMNS + " FROM SubscriptionEntity AS s LEFT JOIN NotificationEntity AS n ON s.id = n.subscriptionId AND n.deleted != 1 GROUP BY s.id ORDER BY s.upAppId ASC, MAX(n.timestamp) DESC"
        // The list suspends instead of blocking, on a read-only connection without a transaction.
        return performSuspending(__db, true, false) { _connection ->
            _connection.prepare(_sql).use { _stmt ->
                val _result: MutableList<SubscriptionWithMetadata> = mutableListOf()
                while (_stmt.step()) {
                    _result.add(__readSubscriptionWithMetadata(_stmt))
                }
                _result
            }
        }
    }

    /**
     * n.deleted != 1 sits in the ON clause, not WHERE, so a subscription whose notifications are
     * all deleted still returns, with zero counts, instead of vanishing.
     */
    public override fun get(id: Long): SubscriptionWithMetadata? = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT " + METADATA_COLUMNS + " FROM SubscriptionEntity AS s LEFT JOIN NotificationEntity AS n ON s.id = n.subscriptionId AND n.deleted != 1 WHERE s.id = ? GROUP BY s.id"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, id)
            val _result: SubscriptionWithMetadata?
            if (_stmt.step()) {
                _result = __readSubscriptionWithMetadata(_stmt)
            } else {
                // No subscription has that id.
                _result = null
            }
            _result
        }
    }

    /**
     * The unique (baseUrl, topic) index allows at most one match; = compares text exactly, so a
     * difference in case or a trailing slash finds nothing.
     */
    public override fun get(baseUrl: String, topic: String): SubscriptionWithMetadata? = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT " + METADATA_COLUMNS + " FROM SubscriptionEntity AS s LEFT JOIN NotificationEntity AS n ON s.id = n.subscriptionId AND n.deleted != 1 WHERE s.baseUrl = ? AND s.topic = ? GROUP BY s.id"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, baseUrl)
            _argIndex = 2
            _stmt.bindText(_argIndex, topic)
            val _result: SubscriptionWithMetadata?
            if (_stmt.step()) {
                _result = __readSubscriptionWithMetadata(_stmt)
            } else {
                _result = null
            }
            _result
        }
    }

    /**
     * At most one row matches, by the unique index on upConnectorToken; a stored NULL token never
     * equals the bound value.
     */
    public override fun getByConnectorToken(connectorToken: String): SubscriptionWithMetadata? = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT " + METADATA_COLUMNS + " FROM SubscriptionEntity AS s LEFT JOIN NotificationEntity AS n ON s.id = n.subscriptionId AND n.deleted != 1 WHERE s.upConnectorToken = ? GROUP BY s.id"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, connectorToken)
            val _result: SubscriptionWithMetadata?
            if (_stmt.step()) {
                _result = __readSubscriptionWithMetadata(_stmt)
            } else {
                _result = null
            }
            _result
        }
    }

    /**
     * Reads the current row; columns are looked up by name, so their order in the SELECT does not
     * matter.
     */
    private fun __readSubscriptionWithMetadata(_stmt: SQLiteStatement): SubscriptionWithMetadata {
        // totalCount, newCount and lastActive are found by their AS names in METADATA_COLUMNS;
        // renaming an alias there makes getColumnIndexOrThrow throw here.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
        val _columnIndexOfTopic: Int = getColumnIndexOrThrow(_stmt, "topic")
        val _columnIndexOfInstant: Int = getColumnIndexOrThrow(_stmt, "instant")
        val _columnIndexOfDedicatedChannels: Int = getColumnIndexOrThrow(_stmt, "dedicatedChannels")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfMinPriority: Int = getColumnIndexOrThrow(_stmt, "minPriority")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfInsistent: Int = getColumnIndexOrThrow(_stmt, "insistent")
        val _columnIndexOfLastNotificationId: Int = getColumnIndexOrThrow(_stmt, "lastNotificationId")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfUpAppId: Int = getColumnIndexOrThrow(_stmt, "upAppId")
        val _columnIndexOfUpConnectorToken: Int = getColumnIndexOrThrow(_stmt, "upConnectorToken")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        // Positional arguments follow the SubscriptionWithMetadata constructor, which puts
        // dedicatedChannels right after instant.
        return SubscriptionWithMetadata(
            _stmt.getLong(_columnIndexOfId),
            _stmt.getText(_columnIndexOfBaseUrl),
            _stmt.getText(_columnIndexOfTopic),
            _stmt.getLong(_columnIndexOfInstant).toInt() != 0,
            _stmt.getLong(_columnIndexOfDedicatedChannels).toInt() != 0,
            _stmt.getLong(_columnIndexOfMutedUntil),
            _stmt.getLong(_columnIndexOfMinPriority).toInt(),
            _stmt.getLong(_columnIndexOfAutoDelete),
            _stmt.getLong(_columnIndexOfInsistent).toInt(),
            if (_stmt.isNull(_columnIndexOfLastNotificationId)) null else _stmt.getText(_columnIndexOfLastNotificationId),
            if (_stmt.isNull(_columnIndexOfIcon)) null else _stmt.getText(_columnIndexOfIcon),
            if (_stmt.isNull(_columnIndexOfUpAppId)) null else _stmt.getText(_columnIndexOfUpAppId),
            if (_stmt.isNull(_columnIndexOfUpConnectorToken)) null else _stmt.getText(_columnIndexOfUpConnectorToken),
            if (_stmt.isNull(_columnIndexOfDisplayName)) null else _stmt.getText(_columnIndexOfDisplayName),
            _stmt.getLong(_columnIndexOfTotalCount).toInt(),
            _stmt.getLong(_columnIndexOfNewCount).toInt(),
            _stmt.getLong(_columnIndexOfLastActive)
        )
    }

    /**
     * Example for METADATA_COLUMNS: notifications with notificationId 0, 7 and NULL give
     * totalCount 3 and newCount 2, because the CASE turns only 0 into NULL and COUNT skips NULLs;
     * with no notifications the joined n.id is NULL, so both counts are 0.
     */
    public companion object {
        /**
         * totalCount counts the subscription's notifications, newCount those whose notificationId
         * is not 0, and lastActive is the newest timestamp, or 0 with no notifications.
         */
        private const val METADATA_COLUMNS: String = "s.id, s.baseUrl, s.topic, s.instant, s.dedicatedChannels, s.mutedUntil, s.minPriority, s.autoDelete, s.insistent, s.lastNotificationId, s.icon, s.upAppId, s.upConnectorToken, s.displayName, COUNT(n.id) AS totalCount, COUNT(CASE n.notificationId WHEN 0 THEN NULL ELSE n.id END) AS newCount, IFNULL(MAX(n.timestamp), 0) AS lastActive"

        /**
         * No converters are needed: every column read or written is plain text or an integer.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
