/*
 * Toggles the expanded flag of one message by id, or sets the same flag on all messages at once.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IChangeMessageExpandedStateUseCase {
    Object changeExpanded(long messageId, boolean isExpanded, Continuation<? super Unit> continuation);
    Object changeAllExpanded(boolean isExpanded, Continuation<? super Unit> continuation);
}
