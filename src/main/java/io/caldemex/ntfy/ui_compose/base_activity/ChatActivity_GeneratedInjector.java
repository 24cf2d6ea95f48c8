/*
 * Single-method contract whose one method takes a ChatActivity instance.
 */
package io.caldemex.ntfy.ui_compose.base_activity;

public interface ChatActivity_GeneratedInjector {
  void injectChatActivity(ChatActivity chatActivity);
}
