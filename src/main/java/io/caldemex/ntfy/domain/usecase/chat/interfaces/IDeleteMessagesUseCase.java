package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Deletes messages by their database ids.
 */
public interface IDeleteMessagesUseCase {
    Object deleteMessagesById(List<Long> messagesId, Continuation<? super Unit> continuation);
}
