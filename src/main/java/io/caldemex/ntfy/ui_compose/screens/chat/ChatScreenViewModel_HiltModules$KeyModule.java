/*
 * Holds one static method, provide, which always returns true.
 */
package io.caldemex.ntfy.ui_compose.screens.chat;

public abstract class ChatScreenViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
