/*
 * Keeps a queue of request rows, each holding two JSON texts, through Room's blocking connection
 * API. Inserts run in a write transaction through one adapter built in init and return the new row
 * id. Reads and deletes prepare plain SQL on the connection that performBlocking hands out, and
 * close each statement when done.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.sqlite.SQLiteStatement

import io.caldemex.ntfy.db.entities.RequestEntity
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION")
public class RequestDao_Impl(
  __db: RoomDatabase,
) : RequestDao {
  /**
   * Database that the insert adapter and every query run against.
   */
  private val __db: RoomDatabase

  private val __insertAdapterOfRequestEntity: EntityInsertAdapter<RequestEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfRequestEntity = object : EntityInsertAdapter<RequestEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `RequestEntity` (`id`,`json`,`systemJson`) VALUES (nullif(?, 0),?,?)"

      protected override fun bind(statement: SQLiteStatement, entity: RequestEntity) {
        statement.bindLong(1, entity.id)
        statement.bindText(2, entity.json)
        statement.bindText(3, entity.systemJson)
      }
    }
  }

  /**
   * insertAndReturnId returns the rowid SQLite gave the new row. For example, an entity with id 0
   * inserted into an empty table gets 1.
   */
  public override fun insert(request: RequestEntity): Long = performBlocking(__db, false, true) { _connection ->
    val _result: Long = __insertAdapterOfRequestEntity.insertAndReturnId(_connection, request)
    _result
  }

  /**
   * Loads every stored request at once. Without ORDER BY the row order is left to SQLite.
   */
  public override fun getAll(): List<RequestEntity> = performBlocking(__db, true, false) { _connection ->
    val _sql: String = "SELECT * FROM RequestEntity"
    _connection.prepare(_sql).use { _stmt ->
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfJson: Int = getColumnIndexOrThrow(_stmt, "json")
      val _columnIndexOfSystemJson: Int = getColumnIndexOrThrow(_stmt, "systemJson")
      val _result: MutableList<RequestEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: RequestEntity
        val _tmpId: Long
        _tmpId = _stmt.getLong(_columnIndexOfId)
        val _tmpJson: String
        _tmpJson = _stmt.getText(_columnIndexOfJson)
        val _tmpSystemJson: String
        _tmpSystemJson = _stmt.getText(_columnIndexOfSystemJson)
        _item = RequestEntity(_tmpId,_tmpJson,_tmpSystemJson)
        _result.add(_item)
      }
      _result
    }
  }

  /**
   * An id with no matching row deletes nothing and does not throw.
   */
  public override fun delete(id: Long): Unit = performBlocking(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM RequestEntity WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, id)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * Returns an empty list, so this DAO needs no type converters.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
