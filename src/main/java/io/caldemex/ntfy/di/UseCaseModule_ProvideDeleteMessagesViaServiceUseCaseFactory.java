/*
 * Builds the use case that deletes messages through a service from the given Android Context,
 * using UseCaseModule.INSTANCE, with Dagger's null check on the result.
 */
package io.caldemex.ntfy.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.usecase.chat.interfaces.IDeleteMessagesViaServiceUseCase;

public abstract class UseCaseModule_ProvideDeleteMessagesViaServiceUseCaseFactory implements Provider {
  public static IDeleteMessagesViaServiceUseCase provideDeleteMessagesViaServiceUseCase(
      Context context) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideDeleteMessagesViaServiceUseCase(context));
  }
}
