/*
 * Writes, reads and prunes notification rows, keyed by notification id together with subscription
 * id, and lists icon URIs still in use and deleted rows that keep an attachment URI. The insert
 * and update adapters are built once in init and share __bindNotificationEntity, so both fill the
 * 22 columns in one order; every full-row read goes through __readNotificationEntity, which finds
 * columns by name. Through performBlocking, read methods run on a read-only connection and writes
 * inside a transaction. Pruning has two forms: removeIfOlderThan drops rows, while
 * markAsDeletedIfOlderThan only flags them, so their ids stay visible to listIds and their files
 * to listDeletedWithAttachments.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement
import io.caldemex.ntfy.db.converters.Converters
import io.caldemex.ntfy.db.entities.AttachmentEntity
import io.caldemex.ntfy.db.entities.IconEntity
import io.caldemex.ntfy.db.entities.NotificationEntity
import kotlin.reflect.KClass

/**
 * Room DAO for NotificationEntity. Every call blocks the calling thread; the actions list goes
 * through Converters as JSON text.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class NotificationDao_Impl(
    __db: RoomDatabase,
) : NotificationDao {
    /**
     * Set once in init and used by every method as the target of performBlocking.
     */
    private val __db: RoomDatabase

    /**
     * One instance serves both __bindNotificationEntity and __readNotificationEntity, so the
     * actions text is written and read by the same converter.
     */
    private val __converters: Converters = Converters()

    /**
     * Used only by add; it prepares the INSERT below and calls bind for the entity.
     */
    private val __insertAdapterOfNotificationEntity: EntityInsertAdapter<NotificationEntity>

    /**
     * Used only by update; its query writes every column, so an update replaces the whole stored
     * row.
     */
    private val __updateAdapterOfNotificationEntity: EntityDeleteOrUpdateAdapter<NotificationEntity>
    /**
     * Both adapters are created here, before any method can run, since add and update read these
     * fields directly.
     */
    init {
        this.__db = __db
        // The column list in createQuery must stay in step with the index numbers in
        // __bindNotificationEntity; a new column has to be added to both.
        this.__insertAdapterOfNotificationEntity = object : EntityInsertAdapter<NotificationEntity>() {
            // OR ABORT fails the insert if the same id already exists for the subscription.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `NotificationEntity` (`id`,`subscriptionId`,`timestamp`,`title`,`message`,`encoding`,`notificationId`,`priority`,`tags`,`click`,`actions`,`deleted`,`userId`,`icon_url`,`icon_contentUri`,`attachment_name`,`attachment_type`,`attachment_size`,`attachment_expires`,`attachment_url`,`attachment_contentUri`,`attachment_progress`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

            // Delegates all 22 bindings to the shared binder, so the insert and update column
            // order cannot drift apart.
            protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
                __bindNotificationEntity(statement, entity)
            }
        }
        this.__updateAdapterOfNotificationEntity = object : EntityDeleteOrUpdateAdapter<NotificationEntity>() {
            // Rows are matched by the composite key (id, subscriptionId), bound after the 22
            // columns.
            protected override fun createQuery(): String = "UPDATE OR ABORT `NotificationEntity` SET `id` = ?,`subscriptionId` = ?,`timestamp` = ?,`title` = ?,`message` = ?,`encoding` = ?,`notificationId` = ?,`priority` = ?,`tags` = ?,`click` = ?,`actions` = ?,`deleted` = ?,`userId` = ?,`icon_url` = ?,`icon_contentUri` = ?,`attachment_name` = ?,`attachment_type` = ?,`attachment_size` = ?,`attachment_expires` = ?,`attachment_url` = ?,`attachment_contentUri` = ?,`attachment_progress` = ? WHERE `id` = ? AND `subscriptionId` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: NotificationEntity) {
                __bindNotificationEntity(statement, entity)
                // Slots 23 and 24 repeat the entity's key for the WHERE clause; because id and
                // subscriptionId are also set from the same values, update never changes a row's
                // key.
                statement.bindText(23, entity.id)
                statement.bindLong(24, entity.subscriptionId)
            }
        }
    }

    /**
     * The insert runs in a transaction, so when OR ABORT rejects a duplicate key the table is left
     * as it was.
     */
    public override fun add(notification: NotificationEntity): Unit = performBlocking(__db, false, true) { _connection ->
        __insertAdapterOfNotificationEntity.insert(_connection, notification)
    }

    /**
     * When no row has the entity's (id, subscriptionId), nothing is changed and the row count
     * returned by handle is dropped, so the caller is not told.
     */
    public override fun update(notification: NotificationEntity): Unit = performBlocking(__db, false, true) { _connection ->
        __updateAdapterOfNotificationEntity.handle(_connection, notification)
    }

    /**
     * Matches the id in any subscription; if several subscriptions hold it, LIMIT 1 picks one.
     */
    public override fun get(id: String): NotificationEntity? = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM NotificationEntity WHERE id = ? LIMIT 1"
        // use closes the prepared statement even if reading the row throws.
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, id)
            val _result: NotificationEntity?
            if (_stmt.step()) {
                // step returned true, so the statement is positioned on the one row LIMIT 1
                // allows.
                _result = __readNotificationEntity(_stmt)
            } else {
                // No row has this id in any subscription.
                _result = null
            }
            _result
        }
    }

    /**
     * Deleted rows are included.
     */
    public override fun listIds(subscriptionId: Long): List<String> = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT id FROM NotificationEntity WHERE subscriptionId = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, subscriptionId)
            val _result: MutableList<String> = mutableListOf()
            while (_stmt.step()) {
                // Column 0 is the only selected column, id, which the entity declares non-null, so
                // getText is read without an isNull check.
                _result.add(_stmt.getText(0))
            }
            // Empty when the subscription has no rows at all.
            _result
        }
    }

    /**
     * DISTINCT returns each file once even when many notifications share an icon; rows with a NULL
     * icon_contentUri drop out because comparing NULL with an empty string is never true.
     */
    public override fun listActiveIconUris(): List<String> = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT DISTINCT icon_contentUri FROM NotificationEntity WHERE deleted != 1 AND icon_contentUri <> ''"
        _connection.prepare(_sql).use { _stmt ->
            val _result: MutableList<String> = mutableListOf()
            while (_stmt.step()) {
                // The WHERE clause already excludes NULL, so the text is read without an isNull
                // check.
                _result.add(_stmt.getText(0))
            }
            _result
        }
    }

    /**
     * Picks rows flagged deleted, for example by markAsDeletedIfOlderThan, whose attachment has a
     * non-empty content URI; rows removed by removeIfOlderThan are no longer in the table and
     * cannot appear.
     */
    public override fun listDeletedWithAttachments(): List<NotificationEntity> = performBlocking(__db, true, false) { _connection ->
        val _sql: String = "SELECT * FROM NotificationEntity WHERE deleted = 1 AND attachment_contentUri <> ''"
        _connection.prepare(_sql).use { _stmt ->
            val _result: MutableList<NotificationEntity> = mutableListOf()
            while (_stmt.step()) {
                // Whole rows are read so the caller gets the attachment fields together with the
                // key.
                _result.add(__readNotificationEntity(_stmt))
            }
            _result
        }
    }

    /**
     * The cutoff is strict: with timestamp 1000, rows at 999 and below are deleted and a row at
     * exactly 1000 stays. Rows already flagged deleted go too.
     */
    public override fun removeIfOlderThan(subscriptionId: Long, timestamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM NotificationEntity WHERE subscriptionId = ? AND timestamp < ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, subscriptionId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, timestamp)
            // A DELETE returns no rows, so a single step runs the whole statement.
            _stmt.step()
        }
    }

    /**
     * Same strict cutoff as removeIfOlderThan, but the rows stay with deleted = 1, so listIds
     * still returns their ids and listDeletedWithAttachments can still find their files.
     */
    public override fun markAsDeletedIfOlderThan(subscriptionId: Long, timestamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "UPDATE NotificationEntity SET deleted = 1 WHERE subscriptionId = ? AND timestamp < ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, subscriptionId)
            _argIndex = 2
            _stmt.bindLong(_argIndex, timestamp)
            _stmt.step()
        }
    }

    /**
     * Clears the URI in every row that uses it, across all subscriptions, deleted or not; icon_url
     * is kept, so such a row still reads back with an icon whose contentUri is null.
     */
    public override fun clearIconUri(iconUri: String): Unit = performBlocking(__db, false, true) { _connection ->
        val _sql: String = "UPDATE NotificationEntity SET icon_contentUri = NULL WHERE icon_contentUri = ?"
        _connection.prepare(_sql).use { _stmt ->
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, iconUri)
            _stmt.step()
        }
    }

    /**
     * Binds the 22 columns in the order of the INSERT and UPDATE column lists. A null icon or
     * attachment binds NULL into each of its prefixed columns.
     */
    private fun __bindNotificationEntity(statement: SQLiteStatement, entity: NotificationEntity) {
        statement.bindText(1, entity.id)
        statement.bindLong(2, entity.subscriptionId)
        statement.bindLong(3, entity.timestamp)
        statement.bindText(4, entity.title)
        statement.bindText(5, entity.message)
        statement.bindText(6, entity.encoding)
        // A null notificationId is stored as NULL, not 0; the newCount expression in
        // SubscriptionDao_Impl leaves out only 0, so such rows still count as new.
        val _tmpNotificationId: Int? = entity.notificationId
        if (_tmpNotificationId == null) {
            statement.bindNull(7)
        } else {
            statement.bindLong(7, _tmpNotificationId.toLong())
        }
        // Int values are widened to Long, the only integer type the statement binds.
        statement.bindLong(8, entity.priority.toLong())
        statement.bindText(9, entity.tags)
        statement.bindText(10, entity.click)
        // fromActionList yields text that bindText takes as is, so column 11 gets text even when
        // the actions list is null; toActionList turns it back on read.
        statement.bindText(11, __converters.fromActionList(entity.actions))
        // Booleans are stored as 1 or 0, which is what the queries test with deleted = 1 and
        // deleted != 1.
        val _tmp: Int = if (entity.deleted) 1 else 0
        statement.bindLong(12, _tmp.toLong())
        statement.bindLong(13, entity.userId.toLong())
        val _tmpIcon: IconEntity? = entity.icon
        if (_tmpIcon != null) {
            statement.bindText(14, _tmpIcon.url)
            val _tmpContentUri: String? = _tmpIcon.contentUri
            if (_tmpContentUri == null) {
                statement.bindNull(15)
            } else {
                statement.bindText(15, _tmpContentUri)
            }
        } else {
            statement.bindNull(14)
            statement.bindNull(15)
        }
        val _tmpAttachment: AttachmentEntity? = entity.attachment
        if (_tmpAttachment != null) {
            // Indexes 16 to 22 hold name, type, size, expires, url, contentUri and progress, in
            // that order.
            statement.bindText(16, _tmpAttachment.name)
            val _tmpType: String? = _tmpAttachment.type
            if (_tmpType == null) {
                statement.bindNull(17)
            } else {
                statement.bindText(17, _tmpType)
            }
            val _tmpSize: Long? = _tmpAttachment.size
            if (_tmpSize == null) {
                statement.bindNull(18)
            } else {
                statement.bindLong(18, _tmpSize)
            }
            val _tmpExpires: Long? = _tmpAttachment.expires
            if (_tmpExpires == null) {
                statement.bindNull(19)
            } else {
                statement.bindLong(19, _tmpExpires)
            }
            statement.bindText(20, _tmpAttachment.url)
            val _tmpAttachmentContentUri: String? = _tmpAttachment.contentUri
            if (_tmpAttachmentContentUri == null) {
                statement.bindNull(21)
            } else {
                statement.bindText(21, _tmpAttachmentContentUri)
            }
            // progress is always bound, so any stored attachment has at least name, url and
            // progress set.
            statement.bindLong(22, _tmpAttachment.progress.toLong())
        } else {
            statement.bindNull(16)
            statement.bindNull(17)
            statement.bindNull(18)
            statement.bindNull(19)
            statement.bindNull(20)
            statement.bindNull(21)
            statement.bindNull(22)
        }
    }

    /**
     * Reads the current row of a SELECT *. The icon or attachment is null only when all of its
     * prefixed columns are NULL.
     */
    private fun __readNotificationEntity(_stmt: SQLiteStatement): NotificationEntity {
        // Indexes are looked up by name on each call; a result missing any of these columns makes
        // getColumnIndexOrThrow throw.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfSubscriptionId: Int = getColumnIndexOrThrow(_stmt, "subscriptionId")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfMessage: Int = getColumnIndexOrThrow(_stmt, "message")
        val _columnIndexOfEncoding: Int = getColumnIndexOrThrow(_stmt, "encoding")
        val _columnIndexOfNotificationId: Int = getColumnIndexOrThrow(_stmt, "notificationId")
        val _columnIndexOfPriority: Int = getColumnIndexOrThrow(_stmt, "priority")
        val _columnIndexOfTags: Int = getColumnIndexOrThrow(_stmt, "tags")
        val _columnIndexOfClick: Int = getColumnIndexOrThrow(_stmt, "click")
        val _columnIndexOfActions: Int = getColumnIndexOrThrow(_stmt, "actions")
        val _columnIndexOfDeleted: Int = getColumnIndexOrThrow(_stmt, "deleted")
        val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
        val _columnIndexOfIconUrl: Int = getColumnIndexOrThrow(_stmt, "icon_url")
        val _columnIndexOfIconContentUri: Int = getColumnIndexOrThrow(_stmt, "icon_contentUri")
        val _columnIndexOfAttachmentName: Int = getColumnIndexOrThrow(_stmt, "attachment_name")
        val _columnIndexOfAttachmentType: Int = getColumnIndexOrThrow(_stmt, "attachment_type")
        val _columnIndexOfAttachmentSize: Int = getColumnIndexOrThrow(_stmt, "attachment_size")
        val _columnIndexOfAttachmentExpires: Int = getColumnIndexOrThrow(_stmt, "attachment_expires")
        val _columnIndexOfAttachmentUrl: Int = getColumnIndexOrThrow(_stmt, "attachment_url")
        val _columnIndexOfAttachmentContentUri: Int = getColumnIndexOrThrow(_stmt, "attachment_contentUri")
        val _columnIndexOfAttachmentProgress: Int = getColumnIndexOrThrow(_stmt, "attachment_progress")
        val _tmpIcon: IconEntity?
        if (!(_stmt.isNull(_columnIndexOfIconUrl) && _stmt.isNull(_columnIndexOfIconContentUri))) {
            // After clearIconUri, icon_url is still set and icon_contentUri is NULL, so this
            // branch builds an icon with a null contentUri.
            _tmpIcon = IconEntity(
                _stmt.getText(_columnIndexOfIconUrl),
                if (_stmt.isNull(_columnIndexOfIconContentUri)) null else _stmt.getText(_columnIndexOfIconContentUri)
            )
        } else {
            _tmpIcon = null
        }
        val _tmpAttachment: AttachmentEntity?
        if (!(_stmt.isNull(_columnIndexOfAttachmentName) && _stmt.isNull(_columnIndexOfAttachmentType) &&
                _stmt.isNull(_columnIndexOfAttachmentSize) && _stmt.isNull(_columnIndexOfAttachmentExpires) &&
                _stmt.isNull(_columnIndexOfAttachmentUrl) && _stmt.isNull(_columnIndexOfAttachmentContentUri) &&
                _stmt.isNull(_columnIndexOfAttachmentProgress))) {
            _tmpAttachment = AttachmentEntity(
                _stmt.getText(_columnIndexOfAttachmentName),
                if (_stmt.isNull(_columnIndexOfAttachmentType)) null else _stmt.getText(_columnIndexOfAttachmentType),
                if (_stmt.isNull(_columnIndexOfAttachmentSize)) null else _stmt.getLong(_columnIndexOfAttachmentSize),
                if (_stmt.isNull(_columnIndexOfAttachmentExpires)) null else _stmt.getLong(_columnIndexOfAttachmentExpires),
                _stmt.getText(_columnIndexOfAttachmentUrl),
                if (_stmt.isNull(_columnIndexOfAttachmentContentUri)) null else _stmt.getText(_columnIndexOfAttachmentContentUri),
                _stmt.getLong(_columnIndexOfAttachmentProgress).toInt()
            )
        } else {
            _tmpAttachment = null
        }
        // Arguments are positional and must follow the NotificationEntity constructor order, from
        // id through icon and attachment.
        return NotificationEntity(
            _stmt.getText(_columnIndexOfId),
            _stmt.getLong(_columnIndexOfSubscriptionId),
            _stmt.getLong(_columnIndexOfTimestamp),
            _stmt.getText(_columnIndexOfTitle),
            _stmt.getText(_columnIndexOfMessage),
            _stmt.getText(_columnIndexOfEncoding),
            if (_stmt.isNull(_columnIndexOfNotificationId)) null else _stmt.getLong(_columnIndexOfNotificationId).toInt(),
            _stmt.getLong(_columnIndexOfPriority).toInt(),
            _stmt.getText(_columnIndexOfTags),
            _stmt.getText(_columnIndexOfClick),
            __converters.toActionList(if (_stmt.isNull(_columnIndexOfActions)) null else _stmt.getText(_columnIndexOfActions)),
            _stmt.getLong(_columnIndexOfDeleted).toInt() != 0,
            _stmt.getLong(_columnIndexOfUserId).toInt(),
            _tmpIcon,
            _tmpAttachment
        )
    }

    public companion object {
        /**
         * Converters is created here rather than supplied to the builder, so no converter is
         * required from it.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
