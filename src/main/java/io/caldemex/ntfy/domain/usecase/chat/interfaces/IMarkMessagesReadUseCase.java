/*
 * Marks a channel's messages read using both its address and its id, and resets its new-message
 * count.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface IMarkMessagesReadUseCase {
    Object invoke(String channelAddress, long channelId, Continuation<? super Unit> continuation);
    Object resetNewMessagesCount(long channelId, Continuation<? super Unit> continuation);
}
