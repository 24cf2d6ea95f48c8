/*
 * Static factory that hands the supplied ChannelRepository to UseCaseModule's channel-title use
 * case; Dagger's null check makes a null result throw.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.ChannelRepository;
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase;

public abstract class UseCaseModule_ProvideGetChannelTitleUseCaseFactory implements Provider {
  public static IGetChannelTitleUseCase provideGetChannelTitleUseCase(
      ChannelRepository channelRepository) {
    return Preconditions.checkNotNullFromProvides(UseCaseModule.INSTANCE.provideGetChannelTitleUseCase(channelRepository));
  }
}
