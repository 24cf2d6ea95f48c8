/*
 * Same fully qualified ChatScreenViewModel name, held as a public mutable static string.
 */
package io.caldemex.ntfy.ui_compose.screens.chat;

public abstract class ChatScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "io.caldemex.ntfy.ui_compose.screens.chat.ChatScreenViewModel";
}
