/*
 * Static factory that returns the messages repository from RepositoryModule.INSTANCE, null-checked
 * by Dagger so a null result throws.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.repository.MessagesRepository;

public abstract class RepositoryModule_ProvideMessagesRepositoryFactory implements Provider {
  public static MessagesRepository provideMessagesRepository() {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideMessagesRepository());
  }
}
