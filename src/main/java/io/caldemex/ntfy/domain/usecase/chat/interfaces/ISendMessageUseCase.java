/*
 * Sends a message string to the channel at the given address.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ISendMessageUseCase {
    Object invoke(String channelAddress, String message, Continuation<? super Unit> continuation);
}
