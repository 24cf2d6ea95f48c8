/*
 * Builds the chat state storage from the given Android Context through RepositoryModule.INSTANCE,
 * with Dagger's null check applied to the returned value.
 */
package io.caldemex.ntfy.di;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.domain.storage.ChatStateStorage;

public abstract class RepositoryModule_ProvideChatStateStorageFactory implements Provider {
  public static ChatStateStorage provideChatStateStorage(Context context) {
    return Preconditions.checkNotNullFromProvides(RepositoryModule.INSTANCE.provideChatStateStorage(context));
  }
}
