/*
 * Implements the app's Room database over nine tables and hands out one data-access object for
 * each DAO interface it exposes. When the database file is opened, Room asks createOpenDelegate
 * for the delegate object. On a new file that delegate builds the tables. On an existing file it
 * checks each live table against the expected columns and indexes. On every open it starts the
 * invalidation tracker. The tracker watches the same nine table names, so queries that observe
 * data learn that a write touched their tables. Each DAO is built on first request and holds this
 * database instance, so repeated requests on one instance return the same object.
 */
package io.caldemex.ntfy.db.base

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.dropFtsSyncTriggers
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import io.caldemex.ntfy.db.dao.ChannelCategoryDao
import io.caldemex.ntfy.db.dao.ChannelCategoryDao_Impl
import io.caldemex.ntfy.db.dao.ChannelsDao
import io.caldemex.ntfy.db.dao.ChannelsDao_Impl
import io.caldemex.ntfy.db.dao.LogDao
import io.caldemex.ntfy.db.dao.LogDao_Impl
import io.caldemex.ntfy.db.dao.MessagesDao
import io.caldemex.ntfy.db.dao.MessagesDao_Impl
import io.caldemex.ntfy.db.dao.NotificationDao
import io.caldemex.ntfy.db.dao.NotificationDao_Impl
import io.caldemex.ntfy.db.dao.RequestDao
import io.caldemex.ntfy.db.dao.RequestDao_Impl
import io.caldemex.ntfy.db.dao.SubscriptionDao
import io.caldemex.ntfy.db.dao.SubscriptionDao_Impl
import io.caldemex.ntfy.db.dao.ThreeItemDao
import io.caldemex.ntfy.db.dao.ThreeItemDao_Impl
import io.caldemex.ntfy.db.dao.UserDao
import io.caldemex.ntfy.db.dao.UserDao_Impl
import kotlin.reflect.KClass

/**
 * Supplies the concrete schema, change tracking, converter requirements and DAO wiring that the
 * abstract ApplicationDataBase declares.
 */
public class ApplicationDataBase_Impl : ApplicationDataBase() {
  /**
   * Kotlin's default lazy is synchronized, so two threads asking for the same DAO at the same time
   * still create only one instance. Passing this lets the DAO run its queries through this
   * database. The same pattern repeats for every DAO field below.
   */
  private val _subscriptionDao: Lazy<SubscriptionDao> = lazy {
    SubscriptionDao_Impl(this)
  }

  private val _notificationDao: Lazy<NotificationDao> = lazy {
    NotificationDao_Impl(this)
  }

  private val _userDao: Lazy<UserDao> = lazy {
    UserDao_Impl(this)
  }

  private val _logDao: Lazy<LogDao> = lazy {
    LogDao_Impl(this)
  }

  private val _channelsDao: Lazy<ChannelsDao> = lazy {
    ChannelsDao_Impl(this)
  }

  private val _messagesDao: Lazy<MessagesDao> = lazy {
    MessagesDao_Impl(this)
  }

  private val _channelCategoryDao: Lazy<ChannelCategoryDao> = lazy {
    ChannelCategoryDao_Impl(this)
  }

  private val _requestDao: Lazy<RequestDao> = lazy {
    RequestDao_Impl(this)
  }

  private val _threeItemDao: Lazy<ThreeItemDao> = lazy {
    ThreeItemDao_Impl(this)
  }

  /**
   * Version 24 is the schema version Room compares with the file's stored version to decide
   * whether migrations must run. The first hash string is the value createAllTables writes into
   * room_master_table, and Room checks the stored value against it on later opens. Any change to a
   * table definition here must change the version, the hashes, the CREATE statements and the
   * validation TableInfo together.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(24,
        "203178065a5ec6e9096b0fbd9298a7ff", "33b355528596789ba0756d6ca74d633b") {
      // Room calls this only for a database that has no tables yet. Because every statement uses
      // IF NOT EXISTS, running it against tables that already exist would not fail.
      public override fun createAllTables(connection: SQLiteConnection) {
        // The column names, types, NOT NULL flags and primary key here must match the TableInfo
        // built for SubscriptionEntity in onValidateSchema. If they differ, validation fails on
        // the next open. The id column has no AUTOINCREMENT, unlike the Log and later tables.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionEntity` (`id` INTEGER NOT NULL, `baseUrl` TEXT NOT NULL, `topic` TEXT NOT NULL, `instant` INTEGER NOT NULL, `mutedUntil` INTEGER NOT NULL, `minPriority` INTEGER NOT NULL, `autoDelete` INTEGER NOT NULL, `insistent` INTEGER NOT NULL, `lastNotificationId` TEXT, `icon` TEXT, `upAppId` TEXT, `upConnectorToken` TEXT, `displayName` TEXT, `dedicatedChannels` INTEGER NOT NULL, `hiden` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // The unique index lets at most one subscription hold each (baseUrl, topic) pair. A second
        // insert with the same pair breaks the constraint, and what happens then depends on the
        // conflict strategy of the inserting DAO.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SubscriptionEntity_baseUrl_topic` ON `SubscriptionEntity` (`baseUrl`, `topic`)")
        // upConnectorToken is nullable. SQLite treats NULLs as distinct in a unique index, so any
        // number of rows may have no token, but no two rows may share the same non-null token.
        connection.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SubscriptionEntity_upConnectorToken` ON `SubscriptionEntity` (`upConnectorToken`)")
        // The composite key (id, subscriptionId) lets the same id string appear once per
        // subscription rather than once overall. DEFAULT 3 and DEFAULT 0 apply only to inserts
        // that leave those columns out. The icon_ and attachment_ columns are all nullable, so a
        // row without an icon or attachment stores NULL in each of them.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `NotificationEntity` (`id` TEXT NOT NULL, `subscriptionId` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `title` TEXT NOT NULL, `message` TEXT NOT NULL, `encoding` TEXT NOT NULL, `notificationId` INTEGER, `priority` INTEGER NOT NULL DEFAULT 3, `tags` TEXT NOT NULL, `click` TEXT NOT NULL, `actions` TEXT, `deleted` INTEGER NOT NULL, `userId` INTEGER NOT NULL DEFAULT 0, `icon_url` TEXT, `icon_contentUri` TEXT, `attachment_name` TEXT, `attachment_type` TEXT, `attachment_size` INTEGER, `attachment_expires` INTEGER, `attachment_url` TEXT, `attachment_contentUri` TEXT, `attachment_progress` INTEGER, PRIMARY KEY(`id`, `subscriptionId`))")
        // baseUrl is the only key column, so there is at most one stored row per baseUrl.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `UserEntity` (`baseUrl` TEXT NOT NULL, `username` TEXT NOT NULL, `password` TEXT NOT NULL, PRIMARY KEY(`baseUrl`))")
        // AUTOINCREMENT makes SQLite track the highest id it has used. Ids of deleted rows are
        // never handed out again, so new rows always get larger ids than any earlier row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `Log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `timestamp` INTEGER NOT NULL, `tag` TEXT NOT NULL, `level` INTEGER NOT NULL, `message` TEXT NOT NULL, `exception` TEXT)")
        // No index or foreign key is declared on connection, address or folder. The table has only
        // its rowid key, and the validation TableInfo for it lists no indices.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `ChannelsEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `connection` INTEGER NOT NULL, `address` TEXT NOT NULL, `lastActive` INTEGER NOT NULL, `totalCount` INTEGER NOT NULL, `mutedUntil` INTEGER NOT NULL, `autoDelete` INTEGER NOT NULL, `newCount` INTEGER NOT NULL, `newCountShow` INTEGER NOT NULL, `displayName` TEXT, `type` TEXT NOT NULL, `iCanSend` INTEGER NOT NULL, `myName` TEXT NOT NULL, `archived` INTEGER NOT NULL, `favorite` INTEGER NOT NULL, `visible` INTEGER NOT NULL, `myid` INTEGER NOT NULL, `folder` TEXT NOT NULL)")
        // channel and channelAddr are plain columns with no foreign key to ChannelsEntity.
        // Deleting a channel row does not delete its messages here. Any such cleanup has to be
        // done by the code that deletes the channel.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `MessagesEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `channel` INTEGER NOT NULL, `uniqId` TEXT NOT NULL, `timestamp` INTEGER NOT NULL, `text` TEXT NOT NULL, `autoDeleteAt` INTEGER NOT NULL, `unread` INTEGER NOT NULL, `userId` INTEGER NOT NULL, `userName` TEXT NOT NULL, `channelAddr` TEXT NOT NULL, `isExpanded` INTEGER NOT NULL)")
        // position is a plain INTEGER with no unique index, so two categories can hold the same
        // position value.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `CategoryEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `categoryName` TEXT NOT NULL, `position` INTEGER NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `RequestEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `json` TEXT NOT NULL, `systemJson` TEXT NOT NULL)")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `threeItemEntity` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `uniqueId` TEXT NOT NULL, `name` TEXT NOT NULL, `activeState` INTEGER NOT NULL)")
        // room_master_table is Room's bookkeeping table. It is created alongside the app tables
        // but is neither dropped nor cleared by the methods below.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // The fixed id 42 together with INSERT OR REPLACE keeps exactly one row. Rerunning this
        // overwrites the stored hash instead of adding a second one. The hash must equal the first
        // string passed to the delegate constructor.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '203178065a5ec6e9096b0fbd9298a7ff')")
      }

      // Room calls this when it discards the old schema, as in a destructive fallback, and then
      // runs createAllTables. No foreign keys link these tables, so the drop order does not
      // matter. Each table added to createAllTables also needs a drop statement here.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TABLE IF EXISTS `SubscriptionEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `NotificationEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `UserEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `Log`")
        connection.execSQL("DROP TABLE IF EXISTS `ChannelsEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `MessagesEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `CategoryEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `RequestEntity`")
        connection.execSQL("DROP TABLE IF EXISTS `threeItemEntity`")
      }

      public override fun onCreate(connection: SQLiteConnection) {
      }

      // This has to run on every open so the invalidation tracker can register its change-tracking
      // state on this connection. Without it, writes would not notify observers that watch these
      // tables.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Runs before any migration. It removes Room's FTS sync triggers so that migration
      // statements do not fire them. None of the nine tables is declared as an FTS table.
      public override fun onPreMigrate(connection: SQLiteConnection): Unit {
        dropFtsSyncTriggers(connection)
      }

      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // For each table in a fixed order, this builds the expected TableInfo, reads the live one
      // from the connection with read(), and compares the two with equals. It returns at the first
      // mismatch, so the failure message names only one table even if several differ. A successful
      // result needs all nine tables to match.
      public override fun onValidateSchema(connection: SQLiteConnection): ValidationResult {
        val _columnsSubscriptionEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The Column arguments are name, declared type, NOT NULL flag, position in the primary key
        // (0 means not part of the key), default value as SQL text, and where the column
        // definition came from. Here id is key position 1 and not null, matching PRIMARY KEY(id)
        // in createAllTables.
        _columnsSubscriptionEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsSubscriptionEntity.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 0, null, 1))
        _columnsSubscriptionEntity.put("topic", TableInfo.Column("topic", "TEXT", true, 0, null, 1))
        _columnsSubscriptionEntity.put("instant", TableInfo.Column("instant", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("mutedUntil", TableInfo.Column("mutedUntil", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("minPriority", TableInfo.Column("minPriority", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("autoDelete", TableInfo.Column("autoDelete", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("insistent", TableInfo.Column("insistent", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("lastNotificationId", TableInfo.Column("lastNotificationId", "TEXT", false, 0, null, 1))
        _columnsSubscriptionEntity.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, 1))
        _columnsSubscriptionEntity.put("upAppId", TableInfo.Column("upAppId", "TEXT", false, 0, null, 1))
        _columnsSubscriptionEntity.put("upConnectorToken", TableInfo.Column("upConnectorToken", "TEXT", false, 0, null, 1))
        _columnsSubscriptionEntity.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null, 1))
        _columnsSubscriptionEntity.put("dedicatedChannels", TableInfo.Column("dedicatedChannels", "INTEGER", true, 0, null, 1))
        _columnsSubscriptionEntity.put("hiden", TableInfo.Column("hiden", "INTEGER", true, 0, null, 1))
        // The expected foreign key set is empty, matching the CREATE statement, which declares
        // none for this table.
        val _foreignKeysSubscriptionEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesSubscriptionEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        // Each Index entry gives the index name, its unique flag, its columns in order and the
        // sort order of each column. These must match the two CREATE UNIQUE INDEX statements. For
        // example, reversing the order to (topic, baseUrl) in one place only would make this table
        // fail validation.
        _indicesSubscriptionEntity.add(TableInfo.Index("index_SubscriptionEntity_baseUrl_topic", true, listOf("baseUrl", "topic"), listOf("ASC", "ASC")))
        _indicesSubscriptionEntity.add(TableInfo.Index("index_SubscriptionEntity_upConnectorToken", true, listOf("upConnectorToken"), listOf("ASC")))
        val _infoSubscriptionEntity: TableInfo = TableInfo("SubscriptionEntity", _columnsSubscriptionEntity, _foreignKeysSubscriptionEntity, _indicesSubscriptionEntity)
        val _existingSubscriptionEntity: TableInfo = read(connection, "SubscriptionEntity")
        // On a mismatch the expected and found TableInfo are both placed in the message. A
        // maintainer can compare them to see which column or index differs.
        if (!_infoSubscriptionEntity.equals(_existingSubscriptionEntity)) {
          return ValidationResult(false, """
              |SubscriptionEntity(io.caldemex.ntfy.db.entities.SubscriptionEntity).
              | Expected:
              |""".trimMargin() + _infoSubscriptionEntity + """
              |
              | Found:
              |""".trimMargin() + _existingSubscriptionEntity)
        }
        val _columnsNotificationEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsNotificationEntity.put("id", TableInfo.Column("id", "TEXT", true, 1, null, 1))
        // Key position 2 makes subscriptionId the second key column. Together with id at position
        // 1, this describes PRIMARY KEY(id, subscriptionId). Swapping the two numbers would
        // describe a key in a different order and fail against the created table.
        _columnsNotificationEntity.put("subscriptionId", TableInfo.Column("subscriptionId", "INTEGER", true, 2, null, 1))
        _columnsNotificationEntity.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsNotificationEntity.put("title", TableInfo.Column("title", "TEXT", true, 0, null, 1))
        _columnsNotificationEntity.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsNotificationEntity.put("encoding", TableInfo.Column("encoding", "TEXT", true, 0, null, 1))
        _columnsNotificationEntity.put("notificationId", TableInfo.Column("notificationId", "INTEGER", false, 0, null, 1))
        // The default is given as the SQL text "3", the same text used in DEFAULT 3 in the CREATE
        // statement. Changing the default in only one of the two places makes validation fail.
        _columnsNotificationEntity.put("priority", TableInfo.Column("priority", "INTEGER", true, 0, "3", 1))
        _columnsNotificationEntity.put("tags", TableInfo.Column("tags", "TEXT", true, 0, null, 1))
        _columnsNotificationEntity.put("click", TableInfo.Column("click", "TEXT", true, 0, null, 1))
        _columnsNotificationEntity.put("actions", TableInfo.Column("actions", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("deleted", TableInfo.Column("deleted", "INTEGER", true, 0, null, 1))
        // As with priority, "0" here must match DEFAULT 0 in createAllTables for userId.
        _columnsNotificationEntity.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, "0", 1))
        _columnsNotificationEntity.put("icon_url", TableInfo.Column("icon_url", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("icon_contentUri", TableInfo.Column("icon_contentUri", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_name", TableInfo.Column("attachment_name", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_type", TableInfo.Column("attachment_type", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_size", TableInfo.Column("attachment_size", "INTEGER", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_expires", TableInfo.Column("attachment_expires", "INTEGER", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_url", TableInfo.Column("attachment_url", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_contentUri", TableInfo.Column("attachment_contentUri", "TEXT", false, 0, null, 1))
        _columnsNotificationEntity.put("attachment_progress", TableInfo.Column("attachment_progress", "INTEGER", false, 0, null, 1))
        val _foreignKeysNotificationEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesNotificationEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        // No indices are expected, since NotificationEntity relies only on its composite primary
        // key.
        val _infoNotificationEntity: TableInfo = TableInfo("NotificationEntity", _columnsNotificationEntity, _foreignKeysNotificationEntity, _indicesNotificationEntity)
        val _existingNotificationEntity: TableInfo = read(connection, "NotificationEntity")
        if (!_infoNotificationEntity.equals(_existingNotificationEntity)) {
          return ValidationResult(false, """
              |NotificationEntity(io.caldemex.ntfy.db.entities.NotificationEntity).
              | Expected:
              |""".trimMargin() + _infoNotificationEntity + """
              |
              | Found:
              |""".trimMargin() + _existingNotificationEntity)
        }
        val _columnsUserEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // baseUrl is key position 1 and the table's only key column, as in PRIMARY KEY(baseUrl).
        _columnsUserEntity.put("baseUrl", TableInfo.Column("baseUrl", "TEXT", true, 1, null, 1))
        _columnsUserEntity.put("username", TableInfo.Column("username", "TEXT", true, 0, null, 1))
        _columnsUserEntity.put("password", TableInfo.Column("password", "TEXT", true, 0, null, 1))
        val _foreignKeysUserEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUserEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUserEntity: TableInfo = TableInfo("UserEntity", _columnsUserEntity, _foreignKeysUserEntity, _indicesUserEntity)
        val _existingUserEntity: TableInfo = read(connection, "UserEntity")
        if (!_infoUserEntity.equals(_existingUserEntity)) {
          return ValidationResult(false, """
              |UserEntity(io.caldemex.ntfy.db.entities.UserEntity).
              | Expected:
              |""".trimMargin() + _infoUserEntity + """
              |
              | Found:
              |""".trimMargin() + _existingUserEntity)
        }
        val _columnsLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Only the key position is recorded here. The AUTOINCREMENT keyword from the CREATE
        // statement is not part of the Column description.
        _columnsLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsLog.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsLog.put("tag", TableInfo.Column("tag", "TEXT", true, 0, null, 1))
        _columnsLog.put("level", TableInfo.Column("level", "INTEGER", true, 0, null, 1))
        _columnsLog.put("message", TableInfo.Column("message", "TEXT", true, 0, null, 1))
        _columnsLog.put("exception", TableInfo.Column("exception", "TEXT", false, 0, null, 1))
        val _foreignKeysLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLog: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoLog: TableInfo = TableInfo("Log", _columnsLog, _foreignKeysLog, _indicesLog)
        val _existingLog: TableInfo = read(connection, "Log")
        if (!_infoLog.equals(_existingLog)) {
          // The message pairs the table name Log with the class name LogEntryEntity, because the
          // table name differs from the class name.
          return ValidationResult(false, """
              |Log(io.caldemex.ntfy.db.entities.LogEntryEntity).
              | Expected:
              |""".trimMargin() + _infoLog + """
              |
              | Found:
              |""".trimMargin() + _existingLog)
        }
        val _columnsChannelsEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // id is the sole key column at position 1. The same holds for the MessagesEntity,
        // CategoryEntity, RequestEntity and threeItemEntity checks below.
        _columnsChannelsEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsChannelsEntity.put("connection", TableInfo.Column("connection", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("address", TableInfo.Column("address", "TEXT", true, 0, null, 1))
        _columnsChannelsEntity.put("lastActive", TableInfo.Column("lastActive", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("totalCount", TableInfo.Column("totalCount", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("mutedUntil", TableInfo.Column("mutedUntil", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("autoDelete", TableInfo.Column("autoDelete", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("newCount", TableInfo.Column("newCount", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("newCountShow", TableInfo.Column("newCountShow", "INTEGER", true, 0, null, 1))
        // displayName is the only nullable column of ChannelsEntity. Every other column here is
        // checked with the NOT NULL flag set.
        _columnsChannelsEntity.put("displayName", TableInfo.Column("displayName", "TEXT", false, 0, null, 1))
        _columnsChannelsEntity.put("type", TableInfo.Column("type", "TEXT", true, 0, null, 1))
        _columnsChannelsEntity.put("iCanSend", TableInfo.Column("iCanSend", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("myName", TableInfo.Column("myName", "TEXT", true, 0, null, 1))
        _columnsChannelsEntity.put("archived", TableInfo.Column("archived", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("favorite", TableInfo.Column("favorite", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("visible", TableInfo.Column("visible", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("myid", TableInfo.Column("myid", "INTEGER", true, 0, null, 1))
        _columnsChannelsEntity.put("folder", TableInfo.Column("folder", "TEXT", true, 0, null, 1))
        val _foreignKeysChannelsEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesChannelsEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoChannelsEntity: TableInfo = TableInfo("ChannelsEntity", _columnsChannelsEntity, _foreignKeysChannelsEntity, _indicesChannelsEntity)
        val _existingChannelsEntity: TableInfo = read(connection, "ChannelsEntity")
        if (!_infoChannelsEntity.equals(_existingChannelsEntity)) {
          return ValidationResult(false, """
              |ChannelsEntity(io.caldemex.ntfy.db.entities.ChannelsEntity).
              | Expected:
              |""".trimMargin() + _infoChannelsEntity + """
              |
              | Found:
              |""".trimMargin() + _existingChannelsEntity)
        }
        val _columnsMessagesEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsMessagesEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsMessagesEntity.put("channel", TableInfo.Column("channel", "INTEGER", true, 0, null, 1))
        _columnsMessagesEntity.put("uniqId", TableInfo.Column("uniqId", "TEXT", true, 0, null, 1))
        _columnsMessagesEntity.put("timestamp", TableInfo.Column("timestamp", "INTEGER", true, 0, null, 1))
        _columnsMessagesEntity.put("text", TableInfo.Column("text", "TEXT", true, 0, null, 1))
        _columnsMessagesEntity.put("autoDeleteAt", TableInfo.Column("autoDeleteAt", "INTEGER", true, 0, null, 1))
        _columnsMessagesEntity.put("unread", TableInfo.Column("unread", "INTEGER", true, 0, null, 1))
        _columnsMessagesEntity.put("userId", TableInfo.Column("userId", "INTEGER", true, 0, null, 1))
        _columnsMessagesEntity.put("userName", TableInfo.Column("userName", "TEXT", true, 0, null, 1))
        _columnsMessagesEntity.put("channelAddr", TableInfo.Column("channelAddr", "TEXT", true, 0, null, 1))
        // isExpanded is stored in the table like any other column, so it is persisted and checked
        // by validation.
        _columnsMessagesEntity.put("isExpanded", TableInfo.Column("isExpanded", "INTEGER", true, 0, null, 1))
        val _foreignKeysMessagesEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesMessagesEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoMessagesEntity: TableInfo = TableInfo("MessagesEntity", _columnsMessagesEntity, _foreignKeysMessagesEntity, _indicesMessagesEntity)
        val _existingMessagesEntity: TableInfo = read(connection, "MessagesEntity")
        if (!_infoMessagesEntity.equals(_existingMessagesEntity)) {
          return ValidationResult(false, """
              |MessagesEntity(io.caldemex.ntfy.db.entities.MessagesEntity).
              | Expected:
              |""".trimMargin() + _infoMessagesEntity + """
              |
              | Found:
              |""".trimMargin() + _existingMessagesEntity)
        }
        val _columnsCategoryEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsCategoryEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsCategoryEntity.put("categoryName", TableInfo.Column("categoryName", "TEXT", true, 0, null, 1))
        _columnsCategoryEntity.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, 1))
        val _foreignKeysCategoryEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesCategoryEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoCategoryEntity: TableInfo = TableInfo("CategoryEntity", _columnsCategoryEntity, _foreignKeysCategoryEntity, _indicesCategoryEntity)
        val _existingCategoryEntity: TableInfo = read(connection, "CategoryEntity")
        if (!_infoCategoryEntity.equals(_existingCategoryEntity)) {
          return ValidationResult(false, """
              |CategoryEntity(io.caldemex.ntfy.db.entities.CategoryEntity).
              | Expected:
              |""".trimMargin() + _infoCategoryEntity + """
              |
              | Found:
              |""".trimMargin() + _existingCategoryEntity)
        }
        val _columnsRequestEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsRequestEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsRequestEntity.put("json", TableInfo.Column("json", "TEXT", true, 0, null, 1))
        _columnsRequestEntity.put("systemJson", TableInfo.Column("systemJson", "TEXT", true, 0, null, 1))
        val _foreignKeysRequestEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesRequestEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoRequestEntity: TableInfo = TableInfo("RequestEntity", _columnsRequestEntity, _foreignKeysRequestEntity, _indicesRequestEntity)
        val _existingRequestEntity: TableInfo = read(connection, "RequestEntity")
        if (!_infoRequestEntity.equals(_existingRequestEntity)) {
          return ValidationResult(false, """
              |RequestEntity(io.caldemex.ntfy.db.entities.RequestEntity).
              | Expected:
              |""".trimMargin() + _infoRequestEntity + """
              |
              | Found:
              |""".trimMargin() + _existingRequestEntity)
        }
        val _columnsThreeItemEntity: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsThreeItemEntity.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, 1))
        _columnsThreeItemEntity.put("uniqueId", TableInfo.Column("uniqueId", "TEXT", true, 0, null, 1))
        _columnsThreeItemEntity.put("name", TableInfo.Column("name", "TEXT", true, 0, null, 1))
        _columnsThreeItemEntity.put("activeState", TableInfo.Column("activeState", "INTEGER", true, 0, null, 1))
        val _foreignKeysThreeItemEntity: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesThreeItemEntity: MutableSet<TableInfo.Index> = mutableSetOf()
        // The table name begins with a lowercase letter while the class in the message is
        // ThreeItemEntity. This exact spelling is used in createAllTables, dropAllTables, the
        // tracker and clearAllTables.
        val _infoThreeItemEntity: TableInfo = TableInfo("threeItemEntity", _columnsThreeItemEntity, _foreignKeysThreeItemEntity, _indicesThreeItemEntity)
        val _existingThreeItemEntity: TableInfo = read(connection, "threeItemEntity")
        if (!_infoThreeItemEntity.equals(_existingThreeItemEntity)) {
          return ValidationResult(false, """
              |threeItemEntity(io.caldemex.ntfy.db.entities.ThreeItemEntity).
              | Expected:
              |""".trimMargin() + _infoThreeItemEntity + """
              |
              | Found:
              |""".trimMargin() + _existingThreeItemEntity)
        }
        // Reached only when all nine tables match. A null message signals success.
        return ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * The shadow table map and view map stay empty because the schema has no FTS tables and no
   * views. Each of the nine names must match a created table exactly. A table left out here would
   * never notify observers after a write.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "SubscriptionEntity",
        "NotificationEntity", "UserEntity", "Log", "ChannelsEntity", "MessagesEntity",
        "CategoryEntity", "RequestEntity", "threeItemEntity")
  }

  /**
   * Maps each DAO interface to the type converter classes its implementation reports needing. Room
   * uses this map to check that those converters are available. All nine DAO interfaces are
   * listed, including those that have no accessor in this class.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(SubscriptionDao::class, SubscriptionDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(NotificationDao::class, NotificationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UserDao::class, UserDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LogDao::class, LogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChannelsDao::class, ChannelsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(MessagesDao::class, MessagesDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ChannelCategoryDao::class, ChannelCategoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(RequestDao::class, RequestDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ThreeItemDao::class, ThreeItemDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * The empty set means no auto-migration specs are required from the builder.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * The empty list means no version steps are handled by auto-migration. An upgrade from an older
   * version cannot be satisfied by anything returned here.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>,
      AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * The false argument tells performClear that the schema has no foreign keys to handle while
   * clearing. Every row in the nine tables is deleted, but the tables themselves and
   * room_master_table stay in place.
   */
  public override fun clearAllTables() {
    super.performClear(false, "SubscriptionEntity", "NotificationEntity", "UserEntity", "Log",
        "ChannelsEntity", "MessagesEntity", "CategoryEntity", "RequestEntity", "threeItemEntity")
  }

  /**
   * Reading value builds the DAO on the first call, and later calls return that same object.
   */
  public override fun subscriptionDao(): SubscriptionDao = _subscriptionDao.value

  public override fun notificationDao(): NotificationDao = _notificationDao.value

  public override fun userDao(): UserDao = _userDao.value

  public override fun channelsDao(): ChannelsDao = _channelsDao.value

  public override fun messagesDao(): MessagesDao = _messagesDao.value

  /**
   * The accessor is named requestsDao even though the interface is RequestDao. Callers must use
   * this method name.
   */
  public override fun requestsDao(): RequestDao = _requestDao.value

  /**
   * threeDao returns the ThreeItemDao held in _threeItemDao.
   */
  public override fun threeDao(): ThreeItemDao = _threeItemDao.value
}
