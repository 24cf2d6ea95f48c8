/*
 * Static factory that hands the supplied ChatStateStorage to UseCaseModule's save-state use case;
 * Dagger's null check makes a null result throw.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.storage.ChatStateStorage;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISaveChatStateUseCase;

public abstract class UseCaseModule_ProvideSaveChatStateUseCaseFactory implements Provider {
  public static ISaveChatStateUseCase provideSaveChatStateUseCase(ChatStateStorage chatStateStorage) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideSaveChatStateUseCase(chatStateStorage));
  }
}
