/*
 * One column's name and the SQL type text used verbatim in migrations.
 */
package io.caldemex.ntfy.db.migrations

data class DataBaseItem(val fieldName: String, val fieldType: String)
