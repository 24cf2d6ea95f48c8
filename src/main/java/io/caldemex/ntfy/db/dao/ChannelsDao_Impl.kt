/*
 * Reads and writes rows of the ChannelsEntity table for the ChannelsDao interface, running every
 * statement through the RoomDatabase held in __db. Inserts go through one insert adapter built in
 * init. Each other call prepares its own statement, binds arguments by 1-based index, copies
 * result rows field by field into ChannelsEntity objects and closes the statement in a finally
 * block. Calls come in three kinds: blocking methods, suspending methods, and Flows that re-run
 * their query each time the ChannelsEntity table is written. The archived column controls which
 * lists a row appears in: lists keep archived below 2, hideArchivedChannels moves 1 to 2, and
 * getHiddenChannelsByName looks only above 1.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement

import io.caldemex.ntfy.db.entities.ChannelsEntity

import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements every ChannelsDao operation with hand-written SQL and column mapping, so a change to
 * ChannelsEntity's columns or constructor order must be repeated in the insert adapter and in each
 * row-mapping block below. The suppressions silence unchecked-cast and deprecation warnings only
 * and have no effect at runtime.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
public class ChannelsDao_Impl(
  __db: RoomDatabase,
) : ChannelsDao {
  /**
   * Database every operation runs against; it is passed as the first argument to each
   * performBlocking, performSuspending and createFlow call, which open the connection and handle
   * locking for that call.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by every add call, so the INSERT text and its bind order are
   * fixed for the object's lifetime.
   */
  private val __insertAdapterOfChannelsEntity: EntityInsertAdapter<ChannelsEntity>
  /**
   * Both fields are assigned here, before any method can run; the adapter only needs the statement
   * it is handed at insert time, not __db.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfChannelsEntity = object : EntityInsertAdapter<ChannelsEntity>() {
      // The VALUES order must match the column list exactly, because bind below fills positions 1
      // to 18 in this same order. INSERT OR ABORT makes a constraint violation throw and leaves
      // the table unchanged by this statement. nullif(?, 0) turns an id of 0 into NULL. If id is
      // the table's integer primary key, SQLite then assigns the next free rowid, so a new entity
      // built with id 0 gets a fresh id, while any other id is stored as given.
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `ChannelsEntity` (`id`,`connection`,`address`,`lastActive`,`totalCount`,`mutedUntil`,`autoDelete`,`newCount`,`newCountShow`,`displayName`,`type`,`iCanSend`,`myName`,`archived`,`favorite`,`visible`,`myid`,`folder`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Copies one entity into the 18 placeholders. Each index here is tied to a position in
      // createQuery, so adding or moving a column means renumbering every later bind call.
      protected override fun bind(statement: SQLiteStatement, entity: ChannelsEntity) {
        // Bound as-is; the SQL's nullif, not Kotlin code, decides whether 0 means "assign a new
        // id".
        statement.bindLong(1, entity.id)
        statement.bindLong(2, entity.connection)
        statement.bindText(3, entity.address)
        statement.bindLong(4, entity.lastActive)
        // Int fields are widened to Long for binding and narrowed back with toInt() when read, so
        // any Int value survives the round trip unchanged.
        statement.bindLong(5, entity.totalCount.toLong())
        statement.bindLong(6, entity.mutedUntil)
        statement.bindLong(7, entity.autoDelete)
        statement.bindLong(8, entity.newCount.toLong())
        // Booleans are stored as integers: true becomes 1 and false becomes 0. The readers below
        // treat any non-zero value as true.
        val _tmp: Int = if (entity.newCountShow) 1 else 0
        statement.bindLong(9, _tmp.toLong())
        // displayName is the only nullable field, so it is the only one that may bind SQL NULL;
        // every other text column is bound with bindText directly.
        val _tmpDisplayName: String? = entity.displayName
        if (_tmpDisplayName == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpDisplayName)
        }
        statement.bindText(11, entity.type)
        val _tmp_1: Int = if (entity.iCanSend) 1 else 0
        statement.bindLong(12, _tmp_1.toLong())
        statement.bindText(13, entity.myName)
        // archived, favorite and visible are stored as plain integers, not as 0/1 booleans. The
        // queries compare them with values such as favorite = 1 and archived < 2, so a value like
        // 3 is stored faithfully but fits some filters and not others.
        statement.bindLong(14, entity.archived.toLong())
        statement.bindLong(15, entity.favorite.toLong())
        statement.bindLong(16, entity.visible.toLong())
        statement.bindLong(17, entity.myid.toLong())
        // Position 18 is the last placeholder; a statement with an unbound placeholder would treat
        // it as NULL, so the count here must stay equal to the column count.
        statement.bindText(18, entity.folder)
      }
    }
  }

  /**
   * Inserts one channel through the shared adapter in a writable transaction. The call blocks the
   * calling thread until the insert finishes. It throws if the INSERT OR ABORT hits a constraint,
   * and in that case no row is added.
   */
  public override fun add(c: ChannelsEntity): Unit = performBlocking(__db, false, true) {
      _connection ->
    __insertAdapterOfChannelsEntity.insert(_connection, c)
  }

  /**
   * Finds channels whose displayName contains name anywhere, suspending the caller instead of
   * blocking the thread.
   */
  public override suspend fun getChannelsByName(name: String): List<ChannelsEntity?> {
    // The pattern is built inside SQL as '%' + name + '%'. With name "ops", a row named "DevOps
    // team" matches. In SQLite, LIKE ignores ASCII letter case by default, and a '%' or '_' typed
    // inside name acts as a wildcard. An empty name gives '%%', which matches every non-null
    // displayName. Rows whose displayName is NULL never match, because NULL LIKE anything is NULL.
    val _sql: String = "SELECT * FROM ChannelsEntity WHERE displayName LIKE '%' || ? || '%'"
    // The arguments true, false open a read-only connection without a transaction; the lambda's
    // return value becomes the method's result.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        // Column positions are looked up by name once, before any row is read, so the SELECT *
        // column order does not matter. A column missing from the table makes this throw before
        // any row is returned.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        // The declared element type allows null, but each element added is a freshly built
        // ChannelsEntity, so the list never holds null. No matches gives an empty list rather than
        // null.
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        // step() moves to the next row and returns false once the rows run out. The same statement
        // is read until then, so rows come back in whatever order SQLite yields them, as this
        // query has no ORDER BY.
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          // Count columns are read as Long and cut to Int with toInt(), which keeps the low 32
          // bits. A stored 4294967297 would come back as 1, so values must stay within Int range
          // to read back correctly.
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          // Any non-zero stored value reads as true; for example 1 and 2 both give true, and only
          // 0 gives false.
          _tmpNewCountShow = _tmp != 0
          // The NULL check must come before getText, because displayName is the one field the
          // entity allows to be null.
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          // Arguments are positional and must follow ChannelsEntity's constructor order, which
          // here is the same as the insert column order.
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        // The list is the value of the try block and so becomes the lambda's result; the finally
        // block still closes the statement before it is returned.
        _result
      } finally {
        // Closing in finally releases the prepared statement even when step or a column read
        // throws.
        _stmt.close()
      }
    }
  }

  /**
   * Returns every channel whose folder equals the argument exactly. The comparison uses SQLite's
   * default '=' text comparison, which is case-sensitive, so "Work" and "work" are different
   * folders.
   */
  public override suspend fun getChannelByFolder(folder: String): List<ChannelsEntity?> {
    val _sql: String = "SELECT * FROM ChannelsEntity AS c WHERE c.folder = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // Only one placeholder exists, so the index stays at 1. If nothing matches, the result is
        // an empty list.
        _stmt.bindText(_argIndex, folder)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns favorite channels that are not hidden, newest activity first. It runs on the calling
   * thread and blocks it until all rows are read.
   */
  public override fun getAllFavoriteChannels(): List<ChannelsEntity?> {
    // favorite = 1 excludes any other non-zero favorite value. archived < 2 keeps rows with
    // archived 0 or 1 and drops those hideArchivedChannels has moved to 2. ORDER BY lastActive
    // DESC puts the largest lastActive first.
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.favorite = 1 AND c.archived < 2 ORDER BY lastActive DESC"
    // This is the same query as checkNewDataChannels, which delivers the same list as a Flow; this
    // method gives one snapshot.
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Looks up hidden channels by exact displayName, the counterpart of the archived < 2 filter used
   * by the list queries.
   */
  public override fun getHiddenChannelsByName(name: String): List<ChannelsEntity?> {
    // archived > 1 selects rows hidden by hideArchivedChannels or set above 1 by
    // changeArchiveInChannel. The match is '=' rather than LIKE, so no wildcards apply, and a NULL
    // displayName never matches.
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.displayName = ? AND c.archived > 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, name)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns visible channels whose type is exactly 'mail', newest first, as a blocking one-time
   * read; checkNewDataChannelsMails runs the same query as a Flow.
   */
  public override fun getMailsChannels(): List<ChannelsEntity?> {
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.type = 'mail' AND c.archived < 2 ORDER BY lastActive DESC"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the channel with the given address, or null when none exists.
   */
  public override fun getChannelByAddr(channelAddr: String): ChannelsEntity? {
    // LIMIT 1 caps the result at one row. If several rows share an address, the query has no ORDER
    // BY, so which one comes back is not defined.
    val _sql: String = "SELECT * FROM ChannelsEntity AS c WHERE c.address = ? LIMIT 1"
    return performBlocking(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, channelAddr)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        // Only a single step is taken. A true result fills _result from that row, and false means
        // no row, which gives null.
        val _result: ChannelsEntity?
        if (_stmt.step()) {
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _result =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
        } else {
          // An empty result is reported as null instead of an error, unlike getChannelsById below.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Fetches one channel by id and never returns null. A missing id throws IllegalStateException
   * from error(), so callers must be sure the id exists or catch the exception.
   */
  public override fun getChannelsById(id: Long): ChannelsEntity = performBlocking(__db, true,
      false) { _connection ->
    val _sql: String = "SELECT * FROM ChannelsEntity AS channel WHERE channel.id = ? "
    // The SQL has no LIMIT. Only the first row is read, so a second row with the same id would be
    // ignored.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
      val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
      val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
      val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
      val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
      val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
      val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
      val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
      val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
      val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
      val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
      val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
      val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
      val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
      val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
      val _result: ChannelsEntity
      // Exactly one step is taken; mapping matches the list readers field for field.
      if (_stmt.step()) {
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpConnection: Long
        _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
        val _tmpAddress: String
        _tmpAddress = _stmt.getText(_columnIndexOfAddress)
        val _tmpLastActive: Long
        _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
        val _tmpTotalCount: Int
        _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
        val _tmpMutedUntil: Long
        _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
        val _tmpAutoDelete: Long
        _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
        val _tmpNewCount: Int
        _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
        val _tmpNewCountShow: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
        _tmpNewCountShow = _tmp != 0
        val _tmpDisplayName: String?
        if (_stmt.isNull(_columnIndexOfDisplayName)) {
          _tmpDisplayName = null
        } else {
          _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
        }
        val _tmpType: String
        _tmpType = _stmt.getText(_columnIndexOfType)
        val _tmpICanSend: Boolean
        val _tmp_1: Int
        _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
        _tmpICanSend = _tmp_1 != 0
        val _tmpMyName: String
        _tmpMyName = _stmt.getText(_columnIndexOfMyName)
        val _tmpArchived: Int
        _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
        val _tmpFavorite: Int
        _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
        val _tmpVisible: Int
        _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
        val _tmpMyid: Int
        _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
        val _tmpFolder: String
        _tmpFolder = _stmt.getText(_columnIndexOfFolder)
        _result =
            ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
      } else {
        // error() throws IllegalStateException with this message. Because it throws inside try,
        // the finally block still closes the statement.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'io.caldemex.ntfy.db.entities.ChannelsEntity'.")
      }
      _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Emits the displayName of the channel with this id, and again after every write to the
   * ChannelsEntity table.
   */
  public override fun checkAvailableNewChannelName(id: Long): Flow<String> {
    val _sql: String = "SELECT displayName FROM ChannelsEntity WHERE id = ? "
    // createFlow runs the lambda when collected and re-runs it each time any table in the array is
    // invalidated. Because any write to ChannelsEntity triggers a re-run, even edits to other rows
    // can re-emit the same name. The false argument means the query is not wrapped in a
    // transaction.
    return createFlow(__db, false, arrayOf("ChannelsEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, id)
        val _result: String
        if (_stmt.step()) {
          // Index 0 is used directly because this SELECT returns only the displayName column.
          _result = _stmt.getText(0)
        } else {
          // If the id has no row, this throws inside the flow. The exception reaches the collector
          // and ends collection, unless the collector handles it with an operator such as catch.
          error("The query result was empty, but expected a single row to return a NON-NULL object of type 'kotlin.String'.")
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live version of getAllFavoriteChannels: it emits the favorite, non-hidden channels newest
   * first, and emits a fresh list after every write to ChannelsEntity.
   */
  public override fun checkNewDataChannels(): Flow<List<ChannelsEntity?>> {
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.favorite = 1 AND c.archived < 2 ORDER BY lastActive DESC"
    return createFlow(__db, false, arrayOf("ChannelsEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun checkUpdateChannelsAll(): Flow<List<ChannelsEntity?>> {
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.type != 'mail' AND c.archived < 2 ORDER BY lastActive DESC"
    // Emits every non-hidden channel whose type is not 'mail', newest first, re-queried on each
    // table change. Rows with a NULL type would match neither this query nor the 'mail' ones,
    // because NULL != 'mail' is not true.
    return createFlow(__db, false, arrayOf("ChannelsEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Live version of getMailsChannels: emits the 'mail'-type channels with archived below 2, newest
   * first, after each ChannelsEntity write.
   */
  public override fun checkNewDataChannelsMails(): Flow<List<ChannelsEntity?>> {
    val _sql: String =
        "SELECT * FROM ChannelsEntity AS c WHERE c.type = 'mail' AND c.archived < 2 ORDER BY lastActive DESC"
    return createFlow(__db, false, arrayOf("ChannelsEntity")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfConnection: Int = getColumnIndexOrThrow(_stmt, "connection")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfLastActive: Int = getColumnIndexOrThrow(_stmt, "lastActive")
        val _columnIndexOfTotalCount: Int = getColumnIndexOrThrow(_stmt, "totalCount")
        val _columnIndexOfMutedUntil: Int = getColumnIndexOrThrow(_stmt, "mutedUntil")
        val _columnIndexOfAutoDelete: Int = getColumnIndexOrThrow(_stmt, "autoDelete")
        val _columnIndexOfNewCount: Int = getColumnIndexOrThrow(_stmt, "newCount")
        val _columnIndexOfNewCountShow: Int = getColumnIndexOrThrow(_stmt, "newCountShow")
        val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "displayName")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfICanSend: Int = getColumnIndexOrThrow(_stmt, "iCanSend")
        val _columnIndexOfMyName: Int = getColumnIndexOrThrow(_stmt, "myName")
        val _columnIndexOfArchived: Int = getColumnIndexOrThrow(_stmt, "archived")
        val _columnIndexOfFavorite: Int = getColumnIndexOrThrow(_stmt, "favorite")
        val _columnIndexOfVisible: Int = getColumnIndexOrThrow(_stmt, "visible")
        val _columnIndexOfMyid: Int = getColumnIndexOrThrow(_stmt, "myid")
        val _columnIndexOfFolder: Int = getColumnIndexOrThrow(_stmt, "folder")
        val _result: MutableList<ChannelsEntity?> = mutableListOf()
        while (_stmt.step()) {
          val _item: ChannelsEntity
          val _tmpId: Long
          _tmpId = _stmt.getLong(_columnIndexOfId)
          val _tmpConnection: Long
          _tmpConnection = _stmt.getLong(_columnIndexOfConnection)
          val _tmpAddress: String
          _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          val _tmpLastActive: Long
          _tmpLastActive = _stmt.getLong(_columnIndexOfLastActive)
          val _tmpTotalCount: Int
          _tmpTotalCount = _stmt.getLong(_columnIndexOfTotalCount).toInt()
          val _tmpMutedUntil: Long
          _tmpMutedUntil = _stmt.getLong(_columnIndexOfMutedUntil)
          val _tmpAutoDelete: Long
          _tmpAutoDelete = _stmt.getLong(_columnIndexOfAutoDelete)
          val _tmpNewCount: Int
          _tmpNewCount = _stmt.getLong(_columnIndexOfNewCount).toInt()
          val _tmpNewCountShow: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfNewCountShow).toInt()
          _tmpNewCountShow = _tmp != 0
          val _tmpDisplayName: String?
          if (_stmt.isNull(_columnIndexOfDisplayName)) {
            _tmpDisplayName = null
          } else {
            _tmpDisplayName = _stmt.getText(_columnIndexOfDisplayName)
          }
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpICanSend: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfICanSend).toInt()
          _tmpICanSend = _tmp_1 != 0
          val _tmpMyName: String
          _tmpMyName = _stmt.getText(_columnIndexOfMyName)
          val _tmpArchived: Int
          _tmpArchived = _stmt.getLong(_columnIndexOfArchived).toInt()
          val _tmpFavorite: Int
          _tmpFavorite = _stmt.getLong(_columnIndexOfFavorite).toInt()
          val _tmpVisible: Int
          _tmpVisible = _stmt.getLong(_columnIndexOfVisible).toInt()
          val _tmpMyid: Int
          _tmpMyid = _stmt.getLong(_columnIndexOfMyid).toInt()
          val _tmpFolder: String
          _tmpFolder = _stmt.getText(_columnIndexOfFolder)
          _item =
              ChannelsEntity(_tmpId,_tmpConnection,_tmpAddress,_tmpLastActive,_tmpTotalCount,_tmpMutedUntil,_tmpAutoDelete,_tmpNewCount,_tmpNewCountShow,_tmpDisplayName,_tmpType,_tmpICanSend,_tmpMyName,_tmpArchived,_tmpFavorite,_tmpVisible,_tmpMyid,_tmpFolder)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Sets favorite for one id. Only the value 1 makes the row appear in getAllFavoriteChannels and
   * checkNewDataChannels, so passing 2 stores it but keeps the row out of both.
   */
  public override fun changeFavoriteValue(id: Long, favorite: Int): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET favorite = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, favorite.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      // step() runs the UPDATE. When no row has this id, nothing changes and no error is raised.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Replaces myName for one channel inside a write transaction, blocking the caller.
   */
  public override fun changeUserame(id: Long, newUsername: String): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET myName = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newUsername)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Stores the Int as given. Readers turn any non-zero value into true, so passing 5 reads back as
   * newCountShow = true.
   */
  public override fun changeShowNewSetting(id: Long, newCountShow: Int): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET newCountShow = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, newCountShow.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Writes mutedUntil for one channel, suspending instead of blocking. The value is stored exactly
   * as passed; nothing here compares it to the current time.
   */
  public override suspend fun changeMuteInChannel(id: Long, mutedUntil: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET mutedUntil = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, mutedUntil)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets archived to any Int. Values 0 and 1 keep the row in the list queries, while values of 2
   * or more hide it and make it findable by getHiddenChannelsByName.
   */
  public override fun changeArchiveInChannel(id: Long, archived: Int): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET archived = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, archived.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Moves every row with archived = 1 to archived = 2 in one statement. For example, rows with
   * archived 0, 1, 1 and 2 end up as 0, 2, 2 and 2. It then runs with no arguments.
   */
  public override fun hideArchivedChannels(): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET archived = 2 WHERE archived = 1"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Adds count to newCount and overwrites lastActive in one statement for one id.
   */
  public override fun countNewMessagesPlus(
    id: Long,
    count: Int,
    lastActive: Long,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE ChannelsEntity SET newCount = newCount + ?, lastActive = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, count.toLong())
      _argIndex = 2
      _stmt.bindLong(_argIndex, lastActive)
      _argIndex = 3
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets newCount back to 0 for one channel, suspending the caller; lastActive is left as it is.
   */
  public override suspend fun resetNewCount(id: Long): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET newCount = 0 WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Sets displayName for one id. The parameter is non-null, so this call cannot clear a name back
   * to NULL.
   */
  public override fun updateChannelName(newChannelName: String, id: Long): Unit =
      performBlocking(__db, false, true) { _connection ->
    val _sql: String = "UPDATE ChannelsEntity SET displayName=? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newChannelName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Rewrites address, displayName, myid, myName and folder of one row in a single statement. The
   * parameter order differs from the SQL order, so each value is bound by its placeholder position
   * rather than its place in the signature.
   */
  public override fun updAddrTitleMyid(
    newAddress: String,
    myid: Long,
    id: Long,
    title: String,
    userName: String,
    folder: String,
  ): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String =
        "UPDATE channelsEntity SET address = ?, displayName=?, myid = ?, myName = ?, folder = ? WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // Bind order follows the SQL: newAddress to address (1), title to displayName (2), myid (3),
      // userName to myName (4), folder (5), and id in the WHERE clause (6).
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, newAddress)
      _argIndex = 2
      _stmt.bindText(_argIndex, title)
      _argIndex = 3
      // myid is bound as a Long but read back with toInt(), so only values within Int range come
      // back unchanged.
      _stmt.bindLong(_argIndex, myid)
      _argIndex = 4
      _stmt.bindText(_argIndex, userName)
      _argIndex = 5
      _stmt.bindText(_argIndex, folder)
      _argIndex = 6
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Removes the row with this id. A missing id deletes nothing and raises no error.
   */
  public override fun deleteById(id: Long): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM ChannelsEntity WHERE id = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes every row in ChannelsEntity in one write transaction. Any Flow from this class
   * re-emits afterwards, and getChannelsById throws for every id until rows are added again.
   */
  public override fun dropAllChannels(): Unit = performBlocking(__db, false, true) {
      _connection ->
    val _sql: String = "DELETE FROM ChannelsEntity"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column here is read and written directly as Long, Int,
     * Boolean or String, with no type converter in between.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
