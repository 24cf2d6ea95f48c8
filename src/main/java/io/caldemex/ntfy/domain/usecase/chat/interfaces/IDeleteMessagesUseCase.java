package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Deletes messages by their string ids.
 */
public interface IDeleteMessagesUseCase {
    Object deleteMessagesById(List<String> messagesId, Continuation<? super Unit> $completion);
}
