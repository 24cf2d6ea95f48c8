/*
 * Static factory that returns the channel repository from RepositoryModule.INSTANCE, null-checked
 * by Dagger so a null result fails at once.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.ChannelRepository;

public abstract class RepositoryModule_ProvideChannelRepositoryFactory implements Provider {
  public static ChannelRepository provideChannelRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideChannelRepository());
  }
}
