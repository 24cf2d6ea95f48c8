/*
 * Static factory that builds the mark-read use case from both repositories through
 * UseCaseModule.INSTANCE, with Dagger's null check on the result.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.ChannelRepository;
import io.caldemex.ntfy.domain.repository.MessagesRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase;

public abstract class UseCaseModule_ProvideMarkMessagesReadUseCaseFactory implements Provider {
  public static IMarkMessagesReadUseCase provideMarkMessagesReadUseCase(
      MessagesRepository messagesRepository, ChannelRepository channelRepository) {
    // The messages repository comes first and the channel repository second, matching the module
    // method.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideMarkMessagesReadUseCase(messagesRepository, channelRepository));
  }
}
