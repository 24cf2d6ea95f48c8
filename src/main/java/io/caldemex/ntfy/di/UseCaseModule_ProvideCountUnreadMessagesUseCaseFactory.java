/*
 * Static factory for the unread-count use case, which needs no dependencies;
 * UseCaseModule.INSTANCE builds it and Dagger rejects a null result.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.usecase.chat.interfaces.ICountUnreadMessagesUseCase;

public abstract class UseCaseModule_ProvideCountUnreadMessagesUseCaseFactory implements Provider {
  public static ICountUnreadMessagesUseCase provideCountUnreadMessagesUseCase() {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideCountUnreadMessagesUseCase());
  }
}
