/*
 * Static factory that takes the highlight manager from HelperModule.INSTANCE and passes it through
 * Dagger's checkNotNullFromProvides, which throws when a provider returns null.
 */
package io.caldemex.ntfy.di;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

import io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces.IMessageHighlightManager;

public abstract class HelperModule_ProvideMessageHighlightManagerFactory implements Provider {
  public static IMessageHighlightManager provideMessageHighlightManager() {
    return Preconditions.checkNotNullFromProvides(HelperModule.INSTANCE.provideMessageHighlightManager());
  }
}
