/*
 * Defines Room schema migrations from version 16 up to 24. Each one moves the schema one version
 * forward, using MigrationsApi helpers or raw SQL on the database it is given. Room applies them
 * in version order, so each migrate expects the schema that the previous step left behind. The
 * later steps rebuild whole tables with updateTableRoom, and only the columns in the supplied list
 * survive the rebuild.
 */
package io.caldemex.ntfy.db.migrations

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object MigrationsRoom {

    internal val MIGRATION_16_17 = object : Migration(16, 17) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Because of "if not exists", this step does nothing if RequestEntity is already
            // present.
            MigrationsApi.createTableRoom(db, "RequestEntity"
                , listOf(
                    DataBaseItem("id", "INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT"),
                    DataBaseItem("json", "TEXT NOT NULL"),
                    DataBaseItem("systemJson", "TEXT  NOT NULL")
                ))
        }
    }

    internal val MIGRATION_17_18 = object : Migration(17, 18) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // SQLite requires a non-null default when it adds a NOT NULL column, so existing rows
            // receive 0.
            MigrationsApi.addNewFieldRoom(db, "MessagesEntity",
                DataBaseItem("isHighlighted", "INTEGER NOT NULL DEFAULT 0"))
        }
    }

    internal val MIGRATION_18_19 = object : Migration(18, 19) {
        override fun migrate(db: SupportSQLiteDatabase) {
            MigrationsApi.addNewFieldRoom(db, "MessagesEntity",
                DataBaseItem("isExpanded", "INTEGER NOT NULL DEFAULT 0"))
        }
    }

    internal val MIGRATION_19_20 = object : Migration(19, 20) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // The id here has no AUTOINCREMENT. The 22 to 23 step recreates the table with it.
            MigrationsApi.createTableRoom(db, "threeItemEntity"
                , listOf(
                    DataBaseItem("id", "INTEGER NOT NULL PRIMARY KEY"),
                    DataBaseItem("name", "TEXT NOT NULL"),
                    DataBaseItem("path", "TEXT NOT NULL"),
                    DataBaseItem("type", "TEXT  NOT NULL"),
                    DataBaseItem("activeState", "INTEGER NOT NULL DEFAULT 0")
                ))
        }
    }

    internal val MIGRATION_20_21 = object : Migration(20, 21) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // With a default of 1, every existing row starts with both new flags set to 1.
            MigrationsApi.addNewFieldRoom(db,"threeItemEntity",DataBaseItem("isVisible", "INTEGER NOT NULL DEFAULT 1"))
            MigrationsApi.addNewFieldRoom(db,"threeItemEntity",DataBaseItem("isNotify", "INTEGER NOT NULL DEFAULT 1"))
        }
    }

    internal val MIGRATION_21_22 = object : Migration(21, 22) {
        override fun migrate(db: SupportSQLiteDatabase) {
            // Both columns are TEXT with an empty-string default, so existing rows hold '' in
            // each.
            MigrationsApi.addNewFieldRoom(db,"threeItemEntity",DataBaseItem("timeAndData", "TEXT NOT NULL DEFAULT ''"))
            MigrationsApi.addNewFieldRoom(db,"threeItemEntity",DataBaseItem("newMessagesCount", "TEXT NOT NULL DEFAULT ''"))
        }
    }

    internal val MIGRATION_22_23 = object : Migration(22, 23) {
        override fun migrate(db: SupportSQLiteDatabase) {
            //update threeItemEntity
            db.execSQL("ALTER TABLE threeItemEntity RENAME TO _threeItemEntity")
            MigrationsApi.createTableRoom(db, "threeItemEntity"
                , listOf(
                    DataBaseItem("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
                    DataBaseItem("name", "TEXT NOT NULL"),
                    DataBaseItem("uniqueId", "TEXT NOT NULL"),
                    DataBaseItem("activeState", "INTEGER NOT NULL")
                ))
            // COALESCE turns any null path into 'default' so that every row satisfies the NOT NULL
            // uniqueId. The id values are copied unchanged.
            db.execSQL("""
        INSERT INTO threeItemEntity (id, name, uniqueId, activeState)
        SELECT id, name, COALESCE(path, 'default'), activeState 
        FROM _threeItemEntity
    """.trimIndent())
            // This drop has to come before updateTableRoom. That call renames threeItemEntity to
            // the same _threeItemEntity name, and the rename would fail if the table still
            // existed.
            MigrationsApi.deleteTableRoom(db, "_threeItemEntity")
            // The table is rebuilt again with the same four columns, and all rows are copied
            // through a second temporary table.
            MigrationsApi.updateTableRoom(db,"threeItemEntity", listOf(
                DataBaseItem("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
                DataBaseItem("name", "TEXT NOT NULL"),
                DataBaseItem("uniqueId", "TEXT NOT NULL"),
                DataBaseItem("activeState", "INTEGER NOT NULL")
            ))

            //update ChannelsEntity
            MigrationsApi.addNewFieldRoom(db,"ChannelsEntity",DataBaseItem("folder", "TEXT NOT NULL DEFAULT ''"))
            // The folder column is added just before this, so the copy inside updateTableRoom can
            // select it from the old table. Any ChannelsEntity column that is not in this list is
            // dropped.
            MigrationsApi.updateTableRoom(db, "ChannelsEntity", listOf(
                DataBaseItem("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
                DataBaseItem("connection", "INTEGER NOT NULL"),
                DataBaseItem("address", "TEXT NOT NULL"),
                DataBaseItem("lastActive", "INTEGER NOT NULL"),
                DataBaseItem("totalCount", "INTEGER NOT NULL"),
                DataBaseItem("mutedUntil", "INTEGER NOT NULL"),
                DataBaseItem("autoDelete", "INTEGER NOT NULL"),
                DataBaseItem("newCount", "INTEGER NOT NULL"),
                DataBaseItem("newCountShow", "INTEGER NOT NULL"),
                DataBaseItem("displayName", "TEXT"),
                DataBaseItem("type", "TEXT NOT NULL"),
                DataBaseItem("iCanSend", "INTEGER NOT NULL"),
                DataBaseItem("myName", "TEXT NOT NULL"),
                DataBaseItem("archived", "INTEGER NOT NULL"),
                DataBaseItem("favorite", "INTEGER NOT NULL"),
                DataBaseItem("visible", "INTEGER NOT NULL"),
                DataBaseItem("myid", "INTEGER NOT NULL"),
                DataBaseItem("folder", "TEXT NOT NULL")
            ))

        }
    }

    internal val MIGRATION_23_24 = object : Migration(23, 24) {
        // MessagesEntity is rebuilt with only these columns. isHighlighted, added in 17 to 18, is
        // not listed, so its data is discarded. isExpanded is kept with its values copied.
        override fun migrate(db: SupportSQLiteDatabase) {
            //update MessagesEntity
            MigrationsApi.updateTableRoom(db,"MessagesEntity", listOf(
                DataBaseItem("id", "INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"),
                DataBaseItem("channel", "INTEGER NOT NULL"),
                DataBaseItem("uniqId", "TEXT NOT NULL"),
                DataBaseItem("timestamp", "INTEGER NOT NULL"),
                DataBaseItem("text", "TEXT NOT NULL"),
                DataBaseItem("autoDeleteAt", "INTEGER NOT NULL"),
                DataBaseItem("unread", "INTEGER NOT NULL"),
                DataBaseItem("userId", "INTEGER NOT NULL"),
                DataBaseItem("userName", "TEXT NOT NULL"),
                DataBaseItem("channelAddr", "TEXT NOT NULL"),
                DataBaseItem("isExpanded", "INTEGER NOT NULL DEFAULT 0")
            ))
        }
    }
}
