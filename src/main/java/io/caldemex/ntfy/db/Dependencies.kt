package io.caldemex.ntfy.db

import android.content.Context
import androidx.room.Room
import io.caldemex.ntfy.db.base.ApplicationDataBase
import io.caldemex.ntfy.db.migrations.MigrationsRoom
import io.caldemex.ntfy.db.repositories.ChannelRepository
import io.caldemex.ntfy.db.repositories.MessagesRepository
import io.caldemex.ntfy.db.repositories.NotificationRepository
import io.caldemex.ntfy.db.repositories.RequestsRepository
import io.caldemex.ntfy.db.repositories.SubscriptionRepository
import io.caldemex.ntfy.db.repositories.ThreeItemRepository
import io.caldemex.ntfy.db.repositories.UserRepository

object Dependencies {

    /**
     * Must be assigned by init before any repository getter runs; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var appDataBase: ApplicationDataBase

    /**
     * Each repository wraps the DAO of the database init set last (Room keeps one DAO per
     * database), so getters called before init fail.
     */
    val channelRepository get() = appDataBase.channelsDao().let { ChannelRepository(it) }
    val messagesRepository get() = appDataBase.messagesDao().let { MessagesRepository(it) }
    val notificationRepository get() = appDataBase.notificationDao().let { NotificationRepository(it) }
    val subscriptionRepository get() = appDataBase.subscriptionDao().let { SubscriptionRepository(it) }
    val userRepository get() = appDataBase.userDao().let { UserRepository(it) }
    val requestsRepository get() = appDataBase.requestsDao().let { RequestsRepository(it) }
    val threeRepository get() = appDataBase.threeDao().let { ThreeItemRepository(it) }

    /** Emits after each change to [tables] in the database init set last. */
    fun tableChanges(vararg tables: String) = appDataBase.invalidationTracker.createFlow(*tables, emitInitialState = false)

    /**
     * Calling init again replaces appDataBase; the repositories then use the new database.
     */
    fun init(context: Context) {
        // Only upgrades from version 16 onward have migrations; opening an older file, or skipping
        // a step in the 16..24 chain, makes Room throw instead of upgrading.
        appDataBase = Room.databaseBuilder(context, ApplicationDataBase::class.java, "database.db")
            .addMigrations(MigrationsRoom.MIGRATION_16_17)
            .addMigrations(MigrationsRoom.MIGRATION_17_18)
            .addMigrations(MigrationsRoom.MIGRATION_18_19)
            .addMigrations(MigrationsRoom.MIGRATION_19_20)
            .addMigrations(MigrationsRoom.MIGRATION_20_21)
            .addMigrations(MigrationsRoom.MIGRATION_21_22)
            .addMigrations(MigrationsRoom.MIGRATION_22_23)
            .addMigrations(MigrationsRoom.MIGRATION_23_24)
            .build()
    }
}
