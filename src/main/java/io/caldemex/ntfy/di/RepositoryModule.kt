package io.caldemex.ntfy.di

import android.content.Context
import io.caldemex.ntfy.data.repository.ChannelRepositoryImpl
import io.caldemex.ntfy.data.repository.MessagesRepositoryImpl
import io.caldemex.ntfy.data.storage.ChatStateStorageImpl
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.domain.repository.ChannelRepository
import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.storage.ChatStateStorage

/**
 * Module to provide Repositories
 */
object RepositoryModule {
    /**
     * Function that provides a ChannelRepository instance
     */
    fun provideChannelRepository(): ChannelRepository {
        // A new wrapper is built on every call, and each one delegates to the same shared
        // Dependencies.channelRepository.
        return ChannelRepositoryImpl(Dependencies.channelRepository)
    }

    /**
     * Function that provides a MessagesRepository instance
     */
    fun provideMessagesRepository(): MessagesRepository {
        // Each call returns a new wrapper over the single Dependencies.messagesRepository, so data
        // state lives in that shared object.
        return MessagesRepositoryImpl(Dependencies.messagesRepository)
    }

    /**
     * Function that provides a ChatStateStorage instance
     */
    fun provideChatStateStorage(context: Context): ChatStateStorage {
        // The caller decides which Context is kept by the returned storage.
        return ChatStateStorageImpl(context)
    }
}
