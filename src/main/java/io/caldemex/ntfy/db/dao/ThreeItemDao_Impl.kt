/*
 * Reads and writes rows of the threeItemEntity table through a RoomDatabase. Each method prepares
 * one SQL statement on a connection supplied by performSuspending (or createFlow for the stream).
 * It binds arguments by 1-based index, steps the statement, and closes it in a finally block. Read
 * methods map each row to a ThreeItemEntity by column name, and write methods run inside a
 * transaction. allItemThreeFlow lists the table name so Room re-runs its query after the table
 * changes, which lets inserts, updates and deletes made here reach its collectors.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ThreeItemDao_Impl(
    __db: RoomDatabase,
) : ThreeItemDao {
    /**
     * Source of every connection used below; it is handed to performSuspending and createFlow on
     * each call.
     */
    private val __db: RoomDatabase

    /**
     * Built once in init and reused by every insertItem call, so the insert SQL text is defined in
     * a single place.
     */
    private val __insertAdapterOfThreeItemEntity: EntityInsertAdapter<ThreeItemEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfThreeItemEntity = object : EntityInsertAdapter<ThreeItemEntity>() {
            // nullif(?, 0) turns an id of 0 into NULL before it reaches the table, so a new entity
            // with id 0 is not stored with the literal id 0. OR ABORT makes a constraint conflict
            // fail the statement with an error instead of replacing or skipping the row.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `threeItemEntity` (`id`,`uniqueId`,`name`,`activeState`) VALUES (nullif(?, 0),?,?,?)"

            // Bind positions follow the column list in createQuery: id 1, uniqueId 2, name 3,
            // activeState 4. activeState is widened from Int to Long because SQLite integers are
            // bound as 64-bit values.
            protected override fun bind(statement: SQLiteStatement, entity: ThreeItemEntity) {
                statement.bindLong(1, entity.id)
                statement.bindText(2, entity.uniqueId)
                statement.bindText(3, entity.name)
                statement.bindLong(4, entity.activeState.toLong())
            }
        }
    }

    /**
     * The flags are isReadOnly false and inTransaction true, so the insert runs as a write inside
     * a transaction. If the row is aborted, the error propagates out of this suspend call.
     */
    public override suspend fun insertItem(item: ThreeItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
        __insertAdapterOfThreeItemEntity.insert(_connection, item)
    }

    /**
     * Returns every row whose id equals itemId as a list. The list is empty when nothing matches;
     * no uniqueness of id is assumed here.
     */
    public override suspend fun getItemById(itemId: Long): List<ThreeItemEntity> {
        val _sql: String = "SELECT * FROM threeItemEntity WHERE id =?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            // The finally block closes the prepared statement even when binding, column lookup or
            // row mapping throws, so no statement stays open on the connection.
            try {
                var _argIndex: Int = 1
                _stmt.bindLong(_argIndex, itemId)
                // Column positions are looked up by name because SELECT * fixes no order. The
                // lookup throws if a column is missing from the result.
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUniqueId: Int = getColumnIndexOrThrow(_stmt, "uniqueId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfActiveState: Int = getColumnIndexOrThrow(_stmt, "activeState")
                val _result: MutableList<ThreeItemEntity> = mutableListOf()
                // step() returns true once for each result row and false after the last one. An
                // empty table simply ends the loop with an empty list.
                while (_stmt.step()) {
                    val _item: ThreeItemEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUniqueId: String
                    _tmpUniqueId = _stmt.getText(_columnIndexOfUniqueId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpActiveState: Int
                    // The stored 64-bit integer is narrowed to Int to match the entity field.
                    _tmpActiveState = _stmt.getLong(_columnIndexOfActiveState).toInt()
                    _item = ThreeItemEntity(_tmpId,_tmpUniqueId,_tmpName,_tmpActiveState)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Reads the whole table without ORDER BY, so row order is whatever SQLite returns.
     */
    public override suspend fun getAllFolders(): List<ThreeItemEntity> {
        val _sql: String = "SELECT * FROM threeItemEntity"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUniqueId: Int = getColumnIndexOrThrow(_stmt, "uniqueId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfActiveState: Int = getColumnIndexOrThrow(_stmt, "activeState")
                val _result: MutableList<ThreeItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ThreeItemEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUniqueId: String
                    _tmpUniqueId = _stmt.getText(_columnIndexOfUniqueId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpActiveState: Int
                    _tmpActiveState = _stmt.getLong(_columnIndexOfActiveState).toInt()
                    _item = ThreeItemEntity(_tmpId,_tmpUniqueId,_tmpName,_tmpActiveState)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun getItemsByQuery(query: String): List<ThreeItemEntity> {
        // The argument is wrapped in % on both sides, so it matches as a substring. For example,
        // query "ab" matches the name "Tabs", and an empty query matches every row with a non-null
        // name. SQLite LIKE ignores ASCII case by default.
        val _sql: String = "SELECT * FROM threeItemEntity WHERE name LIKE '%' || ? || '%'"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                // The text is bound as a parameter rather than pasted into the SQL, so quotes in
                // it cannot change the statement. Any % or _ in the text still act as LIKE
                // wildcards.
                _stmt.bindText(_argIndex, query)
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUniqueId: Int = getColumnIndexOrThrow(_stmt, "uniqueId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfActiveState: Int = getColumnIndexOrThrow(_stmt, "activeState")
                val _result: MutableList<ThreeItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ThreeItemEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUniqueId: String
                    _tmpUniqueId = _stmt.getText(_columnIndexOfUniqueId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpActiveState: Int
                    _tmpActiveState = _stmt.getLong(_columnIndexOfActiveState).toInt()
                    _item = ThreeItemEntity(_tmpId,_tmpUniqueId,_tmpName,_tmpActiveState)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override fun allItemThreeFlow(): Flow<List<ThreeItemEntity>> {
        val _sql: String = "SELECT * FROM threeItemEntity ORDER BY name"
        // The false flag means the query is not wrapped in a transaction. The table name array
        // tells Room which table's changes re-run the block. Each emission is a fresh list sorted
        // by name.
        return createFlow(__db, false, arrayOf("threeItemEntity")) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
                val _columnIndexOfUniqueId: Int = getColumnIndexOrThrow(_stmt, "uniqueId")
                val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
                val _columnIndexOfActiveState: Int = getColumnIndexOrThrow(_stmt, "activeState")
                val _result: MutableList<ThreeItemEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: ThreeItemEntity
                    val _tmpId: Long
                    _tmpId = _stmt.getLong(_columnIndexOfId)
                    val _tmpUniqueId: String
                    _tmpUniqueId = _stmt.getText(_columnIndexOfUniqueId)
                    val _tmpName: String
                    _tmpName = _stmt.getText(_columnIndexOfName)
                    val _tmpActiveState: Int
                    _tmpActiveState = _stmt.getLong(_columnIndexOfActiveState).toInt()
                    _item = ThreeItemEntity(_tmpId,_tmpUniqueId,_tmpName,_tmpActiveState)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun isNameExist(name: String): Boolean {
        // EXISTS always yields exactly one row holding 0 or 1. For example, a matching name gives
        // 1, and the method returns true.
        val _sql: String = "SELECT EXISTS(SELECT * FROM threeItemEntity WHERE name = ?)"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, name)
                val _result: Boolean
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp != 0
                } else {
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public override suspend fun isUidExist(uid: String): Boolean {
        // Same 0-or-1 EXISTS check as isNameExist, but it matches the uniqueId column.
        val _sql: String = "SELECT EXISTS(SELECT * FROM threeItemEntity WHERE uniqueId = ?)"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, uid)
                val _result: Boolean
                if (_stmt.step()) {
                    val _tmp: Int
                    _tmp = _stmt.getLong(0).toInt()
                    _result = _tmp != 0
                } else {
                    _result = false
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Renames every row with the given uniqueId. If no row matches, nothing changes and no error
     * is raised.
     */
    public override suspend fun changeItemName(uniqueId: String, name: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE threeItemEntity SET name = ? WHERE uniqueId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, name)
            // The bind order follows the placeholders: the new name is first and the uniqueId
            // filter is second.
            _argIndex = 2
            _stmt.bindText(_argIndex, uniqueId)
            // step() executes the UPDATE. Its return value is ignored because an UPDATE produces
            // no result rows.
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public override suspend fun changeActiveStateAll(activeState: Int): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE threeItemEntity SET activeState = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, activeState.toLong())
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Sets activeState only on rows whose id equals the given id. The value is bound first, then
     * the id.
     */
    public override suspend fun changeActiveStateById(id: Long, activeState: Int): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE threeItemEntity SET activeState = ? WHERE id = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, activeState.toLong())
            _argIndex = 2
            _stmt.bindLong(_argIndex, id)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Matches name exactly with =, unlike the substring search in getItemsByQuery. Every row with
     * that exact name is updated.
     */
    public override suspend fun changeActiveStateByName(name: String, activeState: Int): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "UPDATE threeItemEntity SET activeState = ? WHERE name = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindLong(_argIndex, activeState.toLong())
            _argIndex = 2
            _stmt.bindText(_argIndex, name)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    /**
     * Deletes by the uniqueId column even though the method is named deleteById. A value that
     * matches no row removes nothing and does not fail.
     */
    public override suspend fun deleteById(uniqueId: String): Unit = performSuspending(__db, false, true) { _connection ->
        val _sql: String = "DELETE FROM threeItemEntity WHERE uniqueId = ?"
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
            var _argIndex: Int = 1
            _stmt.bindText(_argIndex, uniqueId)
            _stmt.step()
        } finally {
            _stmt.close()
        }
    }

    public companion object {
        /**
         * Returns an empty list because every column maps to a Long, Int or String, so no type
         * converters are required.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
