/*
 * Static factory that hands the supplied MessagesRepository to UseCaseModule's expanded-state use
 * case; the result goes through Dagger's null check, so a null from the module throws instead of
 * being injected.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.MessagesRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IChangeMessageExpandedStateUseCase;

public abstract class UseCaseModule_ProvideChangeMessageExpandedStateUseCaseFactory implements Provider {
  public static IChangeMessageExpandedStateUseCase provideChangeMessageExpandedStateUseCase(
      MessagesRepository messagesRepository) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideChangeMessageExpandedStateUseCase(messagesRepository));
  }
}
