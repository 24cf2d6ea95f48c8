/*
 * Static factory that hands the supplied MessagesRepository to UseCaseModule's message-deletion
 * use case; Dagger's null check makes a null result throw.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.MessagesRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesUseCase;

public abstract class UseCaseModule_ProvideDeleteMessagesUseCaseFactory implements Provider {
  public static IDeleteMessagesUseCase provideDeleteMessagesUseCase(
      MessagesRepository messagesRepository) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideDeleteMessagesUseCase(messagesRepository));
  }
}
