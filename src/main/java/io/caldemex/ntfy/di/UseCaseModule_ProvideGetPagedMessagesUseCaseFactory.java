/*
 * Static factory that hands the supplied MessagesRepository to UseCaseModule's paged-messages use
 * case; Dagger's null check makes a null result throw at once.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.MessagesRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetPagedMessagesUseCase;

public abstract class UseCaseModule_ProvideGetPagedMessagesUseCaseFactory implements Provider {
  public static IGetPagedMessagesUseCase provideGetPagedMessagesUseCase(
      MessagesRepository messagesRepository) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideGetPagedMessagesUseCase(messagesRepository));
  }
}
