package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Deletes messages through the service; the flag controls sending metadata.
 */
public interface IDeleteMessagesViaServiceUseCase {
    Object deleteMessagesViaService(List messages, boolean sendMetadata, Continuation<? super Unit> $completion);
}
