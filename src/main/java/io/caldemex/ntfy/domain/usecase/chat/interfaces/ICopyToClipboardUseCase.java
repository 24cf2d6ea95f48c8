/*
 * Copies a message string to the clipboard as a suspending call.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ICopyToClipboardUseCase {
    Object invoke(String message, Continuation<? super Unit> continuation);
}
