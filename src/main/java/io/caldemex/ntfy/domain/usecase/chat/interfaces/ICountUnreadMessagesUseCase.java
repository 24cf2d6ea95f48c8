package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import java.util.List;

/**
 * Synchronous count of unread entries in the given list.
 */
public interface ICountUnreadMessagesUseCase {
    int invoke(List messages);
}
