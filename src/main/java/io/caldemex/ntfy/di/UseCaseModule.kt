/*
 * Builds the chat screen's use cases by hand, wiring each to the repositories, storage or Android
 * Context that the caller passes in. The object holds no state and caches nothing, so the caller
 * decides how long each result lives and whether it is shared. Dependencies flow one way:
 * repositories from RepositoryModule feed the simpler use cases, and two of those use cases feed
 * InitChatScreenUseCase, so they must be built before it. Callers see only the interface types
 * that are returned.
 */
package io.caldemex.ntfy.di

import android.content.Context
import io.caldemex.ntfy.domain.repository.ChannelRepository
import io.caldemex.ntfy.domain.repository.MessagesRepository
import io.caldemex.ntfy.domain.storage.ChatStateStorage
import io.caldemex.ntfy.domain.usecase.chat.ChangeMessageExpandedStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.CopyToClipboardUseCase
import io.caldemex.ntfy.domain.usecase.chat.CountUnreadMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.DeleteMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.DeleteMessagesViaServiceUseCase
import io.caldemex.ntfy.domain.usecase.chat.GetChannelTitleUseCase
import io.caldemex.ntfy.domain.usecase.chat.GetPagedMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.InitChatScreenUseCase
import io.caldemex.ntfy.domain.usecase.chat.MarkMessagesReadUseCase
import io.caldemex.ntfy.domain.usecase.chat.SaveChatStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.SendMessageUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IChangeMessageExpandedStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICopyToClipboardUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICountUnreadMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesViaServiceUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetPagedMessagesUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IInitChatScreenUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISaveChatStateUseCase
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISendMessageUseCase

/**
 * Module to provide Use Cases.
 */
object UseCaseModule {
    /**
     * Function that provides a DeleteMessagesUseCase instance
     */
    fun provideDeleteMessagesUseCase(messagesRepository: MessagesRepository): IDeleteMessagesUseCase {
        // Only the message repository is injected here, unlike the service-based deletion below,
        // which takes a Context instead of any repository.
        return DeleteMessagesUseCase(
            messagesRepository
        )
    }

    /**
     * Function that provides a DeleteMessagesViaServiceUseCase instance
     */
    fun provideDeleteMessagesViaServiceUseCase(context: Context): IDeleteMessagesViaServiceUseCase {
        // Receives a Context rather than a repository, and hands that object on unchanged, so the
        // caller chooses which Context the use case keeps.
        return DeleteMessagesViaServiceUseCase(
            context
        )
    }

    /**
     * Function that provides a MarkMessagesReadUseCase instance
     */
    fun provideMarkMessagesReadUseCase(
        messagesRepository: MessagesRepository,
        channelRepository: ChannelRepository
    ): IMarkMessagesReadUseCase {
        // Needs both repositories. Passing the same instances that InitChatScreenUseCase receives
        // lets the two use cases work over one repository pair, such as the one RepositoryModule
        // builds around Dependencies.
        return MarkMessagesReadUseCase(
            messagesRepository,
            channelRepository
        )
    }

    /**
     * Function that provides a ChangeMessageExpandedStateUseCase instance
     */
    fun provideChangeMessageExpandedStateUseCase(messagesRepository: MessagesRepository): IChangeMessageExpandedStateUseCase {
        // Wired to the message repository alone, so no channel data is available to this use case
        // through its constructor.
        return ChangeMessageExpandedStateUseCase(messagesRepository)
    }

    /**
     * Function that provides a SaveChatStateUseCase instance
     */
    fun provideSaveChatStateUseCase(chatStateStorage: ChatStateStorage): ISaveChatStateUseCase {
        // This is the only factory that takes ChatStateStorage, which
        // RepositoryModule.provideChatStateStorage builds from a Context.
        return SaveChatStateUseCase(chatStateStorage)
    }

    /**
     * Function that provides a GetChannelTitleUseCase instance
     */
    fun provideGetChannelTitleUseCase(channelRepository: ChannelRepository): IGetChannelTitleUseCase {
        // The result also serves as an input to provideInitChatScreenUseCase, so obtain it first
        // when building that use case.
        return GetChannelTitleUseCase(channelRepository)
    }

    /**
     * Function that provides a InitChatScreenUseCase instance
     */
    fun provideInitChatScreenUseCase(
        channelRepository: ChannelRepository,
        messagesRepository: MessagesRepository,
        getChannelTitleUseCase: IGetChannelTitleUseCase,
        markMessagesReadUseCase: IMarkMessagesReadUseCase
    ): IInitChatScreenUseCase {
        // Combines two repositories with two already-built use cases. This function does not
        // create those use cases, so call provideGetChannelTitleUseCase and
        // provideMarkMessagesReadUseCase first and pass their results in.
        return InitChatScreenUseCase(
            channelRepository,
            messagesRepository,
            getChannelTitleUseCase,
            markMessagesReadUseCase
        )
    }

    /**
     * Function that provides a SendMessageUseCase instance
     */
    fun provideSendMessageUseCase(context: Context): ISendMessageUseCase {
        // Gets a Context and no repository, like the clipboard and service-deletion factories.
        return SendMessageUseCase(context)
    }

    /**
     * Function that provides a CopyToClipboardUseCase instance
     */
    fun provideCopyToClipboardUseCase(context: Context): ICopyToClipboardUseCase {
        // Only the Context is injected, so the use case has no repository or storage to draw on
        // from this module.
        return CopyToClipboardUseCase(context)
    }

    /**
     * Function that provides a CountUnreadMessagesUseCase instance
     */
    fun provideCountUnreadMessagesUseCase(): ICountUnreadMessagesUseCase {
        // Takes no arguments, so this module injects nothing into the use case it returns.
        return CountUnreadMessagesUseCase()
    }

    /**
     * Function that provides a GetPagedMessagesUseCase instance
     */
    fun provideGetPagedMessagesUseCase(
        messagesRepository: MessagesRepository
    ): IGetPagedMessagesUseCase {
        // Backed solely by the message repository, the same kind of dependency the deletion and
        // expanded-state use cases receive.
        return GetPagedMessagesUseCase(
            messagesRepository
        )
    }
}
