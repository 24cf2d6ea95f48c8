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
     * Each repository is built on first access and then reused, so getters called before init fail
     * and the first DAO is bound to whatever database init set.
     */
    val channelRepository by lazy { appDataBase.channelsDao().let { ChannelRepository(it) } }
    val messagesRepository by lazy { appDataBase.messagesDao().let { MessagesRepository(it) } }
    val notificationRepository by lazy { appDataBase.notificationDao().let { NotificationRepository(it) } }
    val subscriptionRepository by lazy { appDataBase.subscriptionDao().let { SubscriptionRepository(it) } }
    val userRepository by lazy { appDataBase.userDao().let { UserRepository(it) } }
    val requestsRepository by lazy { appDataBase.requestsDao().let { RequestsRepository(it) } }
    val threeRepository by lazy { appDataBase.threeDao().let { ThreeItemRepository(it) } }

    /**
     * Calling init again replaces appDataBase, but repositories already created keep the DAO from
     * the earlier database.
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
