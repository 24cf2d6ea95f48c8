/*
 * Counts unread entries in a list of UI message data synchronously, returning an int.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import io.caldemex.ntfy.models.ui_model.MessageData;

import java.util.List;

public interface ICountUnreadMessagesUseCase {
    int invoke(List<MessageData> messages);
}
