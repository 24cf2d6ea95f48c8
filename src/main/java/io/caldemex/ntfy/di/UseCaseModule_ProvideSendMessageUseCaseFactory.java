/*
 * Builds the send-message use case from the given Android Context through UseCaseModule.INSTANCE,
 * throwing via Dagger's null check if the module returns null.
 */
package io.caldemex.ntfy.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.usecase.chat.interfaces.ISendMessageUseCase;

public abstract class UseCaseModule_ProvideSendMessageUseCaseFactory implements Provider {
  public static ISendMessageUseCase provideSendMessageUseCase(Context context) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideSendMessageUseCase(context));
  }
}
