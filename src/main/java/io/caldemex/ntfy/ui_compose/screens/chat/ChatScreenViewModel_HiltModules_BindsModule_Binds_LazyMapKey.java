/*
 * Stores ChatScreenViewModel's fully qualified class name as a public, mutable static string.
 */
package io.caldemex.ntfy.ui_compose.screens.chat;

public abstract class ChatScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "io.caldemex.ntfy.ui_compose.screens.chat.ChatScreenViewModel";
}
