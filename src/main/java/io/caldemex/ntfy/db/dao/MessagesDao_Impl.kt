/*
 * Stores, updates and reads message rows through Room's connection API, with blocking methods
 * wrapped in performBlocking and suspending ones in performSuspending. Reads run with the
 * read-only flag set and no transaction, and writes run in a write transaction. One insert adapter
 * built in init writes a MessagesEntity column by column, and the read paths rebuild entities by
 * looking up column names, with booleans stored as 1 and 0. Messages belong to a channel through
 * the channelAddr text. The paged source and the position query share the timestamp-then-id order,
 * so a position from one is an index into the other.
 */
package io.caldemex.ntfy.db.dao

import androidx.paging.PagingSource
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomRawQuery
import androidx.room.paging.LimitOffsetPagingSource
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import io.caldemex.ntfy.db.entities.MessagesEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class MessagesDao_Impl(
  __db: RoomDatabase,
) : MessagesDao {
  /**
   * Database every method runs against; the insert adapter and the paging source are bound to it
   * as well.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfMessagesEntity: EntityInsertAdapter<MessagesEntity>
  init {
    this.__db = __db
    // Adapter created once and reused by add. The placeholder order in createQuery must match the
    // index order used in bind.
    this.__insertAdapterOfMessagesEntity = object : EntityInsertAdapter<MessagesEntity>() {
      // nullif turns an id of 0 into NULL, so SQLite assigns a fresh rowid. A nonzero id is
      // inserted as given, and a row that breaks a constraint aborts the statement with an
      // exception rather than replacing the old row.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `MessagesEntity` (`id`,`channel`,`uniqId`,`timestamp`,`text`,`autoDeleteAt`,`unread`,`userId`,`userName`,`channelAddr`,`isExpanded`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: MessagesEntity) {
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.channel)
        statement.bindText(3, entity.uniqId)
        statement.bindLong(4, entity.timestamp)
        statement.bindText(5, entity.text)
        statement.bindLong(6, entity.autoDeleteAt)
        // Booleans are stored as integers 1 and 0, which the read paths turn back with a != 0
        // test.
        val _tmp: Int = if (entity.unread) 1 else 0
        statement.bindLong(7, _tmp.toLong())
        statement.bindLong(8, entity.userId.toLong())
        statement.bindText(9, entity.userName)
        // The property chanelAddr fills the channelAddr column.
        statement.bindText(10, entity.chanelAddr)
        val _tmp_1: Int = if (entity.isExpanded) 1 else 0
        statement.bindLong(11, _tmp_1.toLong())
      }
    }
  }

  /**
   * Inserts a single message inside a write transaction and returns nothing, so the generated id
   * is not reported to the caller.
   */
  public override fun add(m: MessagesEntity): Unit = performBlocking(__db, false, true) { _connection ->
    __insertAdapterOfMessagesEntity.insert(_connection, m)
  }

  /**
   * Filters on the address of the ChannelsEntity row whose id is channelId, not on the channel
   * column. If no channel has that id, the subquery is NULL, nothing matches and the list is
   * empty. There is no ORDER BY, so row order is left to SQLite.
   */
  public override fun getMessagesByChannel(channelId: Long): List<MessagesEntity> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM MessagesEntity AS m WHERE m.channelAddr = (SELECT `address` FROM ChannelsEntity WHERE `id`= ?)"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, channelId)
      // Column positions are resolved once by name before stepping, so SELECT * keeps working if
      // the table's column order changes. A missing column throws.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
      val _columnIndexOfUniqId: Int = getColumnIndexOrThrow(_stmt, "uniqId")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
      val _columnIndexOfAutoDeleteAt: Int = getColumnIndexOrThrow(_stmt, "autoDeleteAt")
      val _columnIndexOfUnread: Int = getColumnIndexOrThrow(_stmt, "unread")
      val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
      val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
      val _columnIndexOfChanelAddr: Int = getColumnIndexOrThrow(_stmt, "channelAddr")
      val _columnIndexOfIsExpanded: Int = getColumnIndexOrThrow(_stmt, "isExpanded")
      val _result: MutableList<MessagesEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: MessagesEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpChannel: Long
        _tmpChannel = _stmt.getLong(_columnIndexOfChannel)
        val _tmpUniqId: String
        _tmpUniqId = _stmt.getText(_columnIndexOfUniqId)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpText: String
        _tmpText = _stmt.getText(_columnIndexOfText)
        val _tmpAutoDeleteAt: Long
        _tmpAutoDeleteAt = _stmt.getLong(_columnIndexOfAutoDeleteAt)
        val _tmpUnread: Boolean
        val _tmp: Int
        // Any nonzero stored value reads as true.
        _tmp = _stmt.getLong(_columnIndexOfUnread).toInt()
        _tmpUnread = _tmp != 0
        val _tmpUserId: Int
        // userId is written from an Int and is read back narrowed from Long to Int.
        _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
        val _tmpUserName: String
        _tmpUserName = _stmt.getText(_columnIndexOfUserName)
        val _tmpChanelAddr: String
        _tmpChanelAddr = _stmt.getText(_columnIndexOfChanelAddr)
        val _tmpIsExpanded: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfIsExpanded).toInt()
        _tmpIsExpanded = _tmp_1 != 0
        _item = MessagesEntity(_tmpId,_tmpChannel,_tmpUniqId,_tmpTimestamp,_tmpText,_tmpAutoDeleteAt,_tmpUnread,_tmpUserId,_tmpUserName,_tmpChanelAddr,_tmpIsExpanded)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * Returns the id of one message with this uniqId, or null when none exists. With duplicate
   * uniqIds, LIMIT 1 without ORDER BY leaves the choice of row to SQLite.
   */
  public override fun getMessageByUniq(uniqid: String): Long? = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT `id` FROM MessagesEntity WHERE uniqId = ? LIMIT 1"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uniqid)
      val _result: Long?
      if (_stmt.step()) {
        val _tmp: Long?
        if (_stmt.isNull(0)) {
          _tmp = null
        } else {
          _tmp = _stmt.getLong(0)
        }
        _result = _tmp
      } else {
        _result = null
      }
      _result
    }
  }

  /**
   * Paged source ordered by timestamp ascending, then by id, so messages with equal timestamps
   * keep a fixed order across pages.
   */
  public override fun getPagedMessagesByChannelAddr(channelAddr: String): PagingSource<Int, MessagesEntity> {
    val _sql: String = "SELECT * FROM MessagesEntity WHERE channelAddr = ? ORDER BY timestamp ASC, id ASC"
    // Binding is deferred into a lambda so the paging source can rebind channelAddr each time it
    // rewrites the query for a new page.
    val _statement: RoomRawQuery = RoomRawQuery(_sql, onBindStatement = {
      _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, channelAddr)
    })
    // LimitOffsetPagingSource adds LIMIT and OFFSET to the query for each page. It watches the
    // MessagesEntity table, so writes to that table invalidate the source and paging reloads.
    return object : LimitOffsetPagingSource<MessagesEntity>(_statement, __db, "MessagesEntity") {
      protected override suspend fun convertRows(limitOffsetQuery: RoomRawQuery, itemCount: Int): List<MessagesEntity> = performSuspending(__db, true, false) { _connection ->
        val _stmt: SQLiteStatement = _connection.prepare(limitOffsetQuery.sql)
        // The page query arrives without bound arguments, so the stored binding function must run
        // before the first step.
        limitOffsetQuery.getBindingFunction().invoke(_stmt)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfChannel: Int = getColumnIndexOrThrow(_stmt, "channel")
          val _columnIndexOfUniqId: Int = getColumnIndexOrThrow(_stmt, "uniqId")
          val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
          val _columnIndexOfText: Int = getColumnIndexOrThrow(_stmt, "text")
          val _columnIndexOfAutoDeleteAt: Int = getColumnIndexOrThrow(_stmt, "autoDeleteAt")
          val _columnIndexOfUnread: Int = getColumnIndexOrThrow(_stmt, "unread")
          val _columnIndexOfUserId: Int = getColumnIndexOrThrow(_stmt, "userId")
          val _columnIndexOfUserName: Int = getColumnIndexOrThrow(_stmt, "userName")
          val _columnIndexOfChanelAddr: Int = getColumnIndexOrThrow(_stmt, "channelAddr")
          val _columnIndexOfIsExpanded: Int = getColumnIndexOrThrow(_stmt, "isExpanded")
          val _result: MutableList<MessagesEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: MessagesEntity
            val _tmpId: Long
            _tmpId = _stmt.getLong(_columnIndexOfId)
            val _tmpChannel: Long
            _tmpChannel = _stmt.getLong(_columnIndexOfChannel)
            val _tmpUniqId: String
            _tmpUniqId = _stmt.getText(_columnIndexOfUniqId)
            val _tmpTimestamp: Long
            _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
            val _tmpText: String
            _tmpText = _stmt.getText(_columnIndexOfText)
            val _tmpAutoDeleteAt: Long
            _tmpAutoDeleteAt = _stmt.getLong(_columnIndexOfAutoDeleteAt)
            val _tmpUnread: Boolean
            val _tmp: Int
            _tmp = _stmt.getLong(_columnIndexOfUnread).toInt()
            _tmpUnread = _tmp != 0
            val _tmpUserId: Int
            _tmpUserId = _stmt.getLong(_columnIndexOfUserId).toInt()
            val _tmpUserName: String
            _tmpUserName = _stmt.getText(_columnIndexOfUserName)
            val _tmpChanelAddr: String
            _tmpChanelAddr = _stmt.getText(_columnIndexOfChanelAddr)
            val _tmpIsExpanded: Boolean
            val _tmp_1: Int
            _tmp_1 = _stmt.getLong(_columnIndexOfIsExpanded).toInt()
            _tmpIsExpanded = _tmp_1 != 0
            _item = MessagesEntity(_tmpId,_tmpChannel,_tmpUniqId,_tmpTimestamp,_tmpText,_tmpAutoDeleteAt,_tmpUnread,_tmpUserId,_tmpUserName,_tmpChanelAddr,_tmpIsExpanded)
            _result.add(_item)
          }
          _result
        } finally {
          // The statement is prepared by hand here, not in a use block, so finally closes it even
          // when reading a row throws.
          _stmt.close()
        }
      }
    }
  }

  /**
   * Counts the messages in the channel that come before message id in the paged order (timestamp,
   * then id), which is its index in the list. For example, timestamps 10, 20, 20, 30 and the
   * second 20 give 2. An unknown id yields a NULL subquery, and the count is 0.
   */
  public override suspend fun getMessagePositionById(channelAddr: String, id: Long): Int = performSuspending(__db, true, false) { _connection ->
    val _sql: String = "SELECT COUNT(*) FROM MessagesEntity WHERE channelAddr = ?1 AND (timestamp < (SELECT timestamp FROM MessagesEntity WHERE id = ?2) OR (timestamp = (SELECT timestamp FROM MessagesEntity WHERE id = ?2) AND id < ?2))"
    // ?1 and ?2 are numbered parameters: binding index 2 once fills all three places where ?2
    // appears.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, channelAddr)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      val _result: Int
      // COUNT(*) returns one row even when nothing matches, so the count comes from that row.
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        _result = 0
      }
      _result
    }
  }

  /**
   * Marks every message of the channel as read or unread in one statement. An address with no
   * messages changes nothing and raises no error.
   */
  public override suspend fun changeReadableStateByChannelAddress(channelAddr: String,
      unread: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE MessagesEntity SET unread = ? WHERE channelAddr = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (unread) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindText(_argIndex, channelAddr)
      // An UPDATE produces no result rows, so a single step executes it.
      _stmt.step()
    }
  }

  public override suspend fun changeExpandedStateById(id: Long, isExpanded: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE MessagesEntity SET isExpanded = ? WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (isExpanded) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * There is no WHERE clause, so every message in every channel gets the same expanded state.
   */
  public override suspend fun changeExpandedStateAllMessages(isExpanded: Boolean): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE MessagesEntity SET isExpanded = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (isExpanded) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _stmt.step()
    }
  }

  /**
   * Deleting an id that does not exist removes nothing and does not throw.
   */
  public override fun deleteMessageById(id: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM MessagesEntity WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  /**
   * Removes every row with this uniqId, so duplicates go together.
   */
  public override fun deleteMessageByUniqId(uniqid: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM MessagesEntity WHERE uniqId = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, uniqid)
      _stmt.step()
    }
  }

  /**
   * Deletes the messages stored before the given epoch second, in one transaction.
   */
  public override fun deleteMessagesOlderThan(timestamp: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM MessagesEntity WHERE timestamp < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, timestamp)
      _stmt.step()
    }
  }

  /**
   * Moves all messages from oldAddr to newAddr. newAddr binds first because the SET placeholder
   * comes before the WHERE placeholder. Messages already stored under newAddr stay there, so the
   * two groups merge.
   */
  public override fun updNewAddr(oldAddr: String, newAddr: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE MessagesEntity SET channelAddr = ? WHERE channelAddr = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newAddr)
      _argIndex = 2
      _stmt.bindText(_argIndex, oldAddr)
      _stmt.step()
    }
  }

  /**
   * Removes the channel's messages by address only. No ChannelsEntity row is touched.
   */
  public override fun deleteAllFromChannel(address: String): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM MessagesEntity WHERE channelAddr = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, address)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so no type converters are needed for this DAO's columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
