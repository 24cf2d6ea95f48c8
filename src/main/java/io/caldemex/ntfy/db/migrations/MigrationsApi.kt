/*
 * Builds SQLite statements by pasting table names and DataBaseItem names and types into strings,
 * and runs each one through execSQL on the given database. The public methods issue statements
 * directly. updateTableRoom chains four of them: rename, create, copy and drop, using a temporary
 * table named with a leading underscore. Nothing is quoted or escaped, so names and type text must
 * already be valid SQL.
 */
package io.caldemex.ntfy.db.migrations

import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationsApi {
    fun deleteTableRoom(dataBase: SupportSQLiteDatabase, tableName: String) {
        dataBase.execSQL(dropTable(tableName))
    }

    fun createTableRoom(dataBase: SupportSQLiteDatabase, tableName: String, fieldsList: List<DataBaseItem>) {
        dataBase.execSQL(createNewTable(tableName, fieldsList))
    }

    fun addNewFieldRoom(dataBase: SupportSQLiteDatabase, tableName: String, newField: DataBaseItem) {
        dataBase.execSQL(addNewField(tableName, newField))
    }

    // Rebuilds the table with the given columns, copying over the data of those columns
    fun updateTableRoom(dataBase: SupportSQLiteDatabase, tableName: String, newFieldsList: List<DataBaseItem>) {
        // The old table is moved aside first so the new one can take its name. The rename fails if
        // a table with the underscore name already exists.
        dataBase.execSQL(renameTable(tableName,"_$tableName"))
        dataBase.execSQL(createNewTable(tableName, newFieldsList))
        // Each listed column is selected from the old table by the same name, so every listed
        // column must exist there. Old columns that are not listed are lost when the old table is
        // dropped.
        dataBase.execSQL(copyDataToAnotherTable("_$tableName", tableName, newFieldsList))
        dataBase.execSQL(dropTable("_$tableName"))
    }

    private fun addNewField(tableName: String, item: DataBaseItem) =
        "ALTER TABLE $tableName ADD COLUMN ${item.fieldName} ${item.fieldType}"

    private fun renameTable(tableName: String, newName: String)
            = "alter table $tableName rename to $newName"

    private fun createNewTable(tableName: String, fields: List<DataBaseItem>)
            = "create table if not exists $tableName ${createFields(fields)}"

    private fun copyDataToAnotherTable(fromTable: String, toTable: String, list: List<DataBaseItem>)
            = "insert into $toTable ${createListFields(list)} select ${createListFieldsWithoutParentheses(list)} from $fromTable;"

    private fun dropTable(tableName: String) = "drop table $tableName"


    /**
     * For example, [(id, INTEGER), (name, TEXT)] gives "(id INTEGER, name TEXT)". An empty list
     * gives "", which leaves the create statement with no column list.
     */
    private fun createFields(list: List<DataBaseItem>): String{
        var result = ""
        if(list.isNotEmpty()){
            result = "("
            list.forEachIndexed { index, item ->
                result += "${item.fieldName} ${item.fieldType}"
                if(index < list.size - 1) result += ", "
            }
            result += ")"
        }
        return result
    }

    private fun createListFields(list: List<DataBaseItem>): String{
        var result = ""
        if(list.isNotEmpty()){
            result = "("
            list.forEachIndexed { index, item ->
                result += item.fieldName
                if(index < list.size - 1) result += ", "
            }
            result += ")"
        }
        return result
    }

    /**
     * This is the same comma join as createListFields but without brackets, because it follows
     * select.
     */
    private fun createListFieldsWithoutParentheses(list: List<DataBaseItem>): String{
        var result = ""
        if(list.isNotEmpty()){
            list.forEachIndexed { index, item ->
                result += item.fieldName
                if(index < list.size - 1) result += ", "
            }
        }
        return result
    }

}
