/*
 * Stores login records for servers in the UserEntity table, keyed by baseUrl. list and get read
 * rows through performSuspending in read-only mode, map columns by name into UserEntity, and close
 * each statement in a finally block. The constructor also prepares an insert adapter and an update
 * adapter whose SQL and bind order are defined in init.
 */
package io.caldemex.ntfy.db.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import io.caldemex.ntfy.db.entities.UserEntity
import kotlin.reflect.KClass

@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class UserDao_Impl(
    __db: RoomDatabase,
) : UserDao {
    private val __db: RoomDatabase

    private val __insertAdapterOfUserEntity: EntityInsertAdapter<UserEntity>

    private val __updateAdapterOfUserEntity: EntityDeleteOrUpdateAdapter<UserEntity>
    init {
        this.__db = __db
        this.__insertAdapterOfUserEntity = object : EntityInsertAdapter<UserEntity>() {
            // OR ABORT makes a conflicting row fail with an error rather than replace the existing
            // one. The values are bound in the order baseUrl, username, password.
            protected override fun createQuery(): String = "INSERT OR ABORT INTO `UserEntity` (`baseUrl`,`username`,`password`) VALUES (?,?,?)"

            protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
                statement.bindText(1, entity.baseUrl)
                statement.bindText(2, entity.username)
                statement.bindText(3, entity.password)
            }
        }
        this.__updateAdapterOfUserEntity = object : EntityDeleteOrUpdateAdapter<UserEntity>() {
            // The WHERE clause matches on baseUrl, and the same entity.baseUrl fills both the SET
            // and the WHERE placeholders. For example, an entity with baseUrl "u" rewrites only
            // the row whose baseUrl is "u", so baseUrl itself cannot change through this
            // statement.
            protected override fun createQuery(): String = "UPDATE OR ABORT `UserEntity` SET `baseUrl` = ?,`username` = ?,`password` = ? WHERE `baseUrl` = ?"

            protected override fun bind(statement: SQLiteStatement, entity: UserEntity) {
                statement.bindText(1, entity.baseUrl)
                statement.bindText(2, entity.username)
                statement.bindText(3, entity.password)
                // Placeholder 4 is the WHERE key. It repeats placeholder 1 so the row is found by
                // its current baseUrl.
                statement.bindText(4, entity.baseUrl)
            }
        }
    }

    public override suspend fun list(): List<UserEntity> {
        // Rows come back sorted by username; an empty table yields an empty list.
        val _sql: String = "SELECT * FROM UserEntity ORDER BY username"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
                val _result: MutableList<UserEntity> = mutableListOf()
                while (_stmt.step()) {
                    val _item: UserEntity
                    val _tmpBaseUrl: String
                    _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpPassword: String
                    _tmpPassword = _stmt.getText(_columnIndexOfPassword)
                    _item = UserEntity(_tmpBaseUrl,_tmpUsername,_tmpPassword)
                    _result.add(_item)
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    /**
     * Returns the row whose baseUrl equals the argument, or null if there is none.
     */
    public override suspend fun get(baseUrl: String): UserEntity? {
        val _sql: String = "SELECT * FROM UserEntity WHERE baseUrl = ?"
        return performSuspending(__db, true, false) { _connection ->
            val _stmt: SQLiteStatement = _connection.prepare(_sql)
            try {
                var _argIndex: Int = 1
                _stmt.bindText(_argIndex, baseUrl)
                val _columnIndexOfBaseUrl: Int = getColumnIndexOrThrow(_stmt, "baseUrl")
                val _columnIndexOfUsername: Int = getColumnIndexOrThrow(_stmt, "username")
                val _columnIndexOfPassword: Int = getColumnIndexOrThrow(_stmt, "password")
                val _result: UserEntity?
                if (_stmt.step()) {
                    val _tmpBaseUrl: String
                    _tmpBaseUrl = _stmt.getText(_columnIndexOfBaseUrl)
                    val _tmpUsername: String
                    _tmpUsername = _stmt.getText(_columnIndexOfUsername)
                    val _tmpPassword: String
                    _tmpPassword = _stmt.getText(_columnIndexOfPassword)
                    _result = UserEntity(_tmpBaseUrl,_tmpUsername,_tmpPassword)
                } else {
                    _result = null
                }
                _result
            } finally {
                _stmt.close()
            }
        }
    }

    public companion object {
        /**
         * Returns an empty list because all three columns are plain Strings, so no type converters
         * are needed.
         */
        public fun getRequiredConverters(): List<KClass<*>> = emptyList()
    }
}
