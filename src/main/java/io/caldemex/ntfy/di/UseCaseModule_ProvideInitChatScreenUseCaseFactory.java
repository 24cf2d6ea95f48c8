/*
 * Static factory that builds the chat-screen initialisation use case from two repositories and two
 * use cases that already exist. Because the channel-title and mark-read use cases arrive as
 * parameters, they must be built before this one, using their own factories.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.ChannelRepository;
import io.caldemex.ntfy.domain.repository.MessagesRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IInitChatScreenUseCase;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IMarkMessagesReadUseCase;

public abstract class UseCaseModule_ProvideInitChatScreenUseCaseFactory implements Provider {
  public static IInitChatScreenUseCase provideInitChatScreenUseCase(
      ChannelRepository channelRepository, MessagesRepository messagesRepository,
      IGetChannelTitleUseCase getChannelTitleUseCase,
      IMarkMessagesReadUseCase markMessagesAsReadUseCase) {
    // Arguments pass straight through in module order: channel repository, messages repository,
    // title use case, then mark-read use case; Dagger's null check guards the result.
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideInitChatScreenUseCase(channelRepository, messagesRepository, getChannelTitleUseCase, markMessagesAsReadUseCase));
  }
}
