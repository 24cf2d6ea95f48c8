package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Deletes messages through the service; the flag asks to delete them for all.
 */
public interface IDeleteMessagesViaServiceUseCase {
    Object deleteMessagesViaService(List<Object> messages, boolean forAll, Continuation<? super Unit> continuation);
}
