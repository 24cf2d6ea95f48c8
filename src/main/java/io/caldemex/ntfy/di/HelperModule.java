/*
 * Singleton module whose provider builds a new MessageHighlightManager on every call; the private
 * constructor makes INSTANCE the only instance.
 */
package io.caldemex.ntfy.di;

import io.caldemex.ntfy.ui_compose.screens.chat.helpers.impl.MessageHighlightManager;
import io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces.IMessageHighlightManager;

public final class HelperModule {
   private HelperModule() {
   }

   public final IMessageHighlightManager provideMessageHighlightManager() {
      return new MessageHighlightManager();
   }

   public static final HelperModule INSTANCE = new HelperModule();
}
