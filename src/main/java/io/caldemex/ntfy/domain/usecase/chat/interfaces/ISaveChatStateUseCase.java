/*
 * Saves and restores per-channel chat state: the unsent input text and the anchor message with its
 * scroll offset.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ISaveChatStateUseCase {
    Object saveInputText(long channelId, String text, Continuation<? super Unit> continuation);
    Object restoreInputText(long channelId, Continuation<? super String> continuation);
    Object saveAnchorMessageId(long channelId, long messageId, int offset, Continuation<? super Unit> continuation);
    /**
     * Resumes with a Pair of message id and offset, the same two values passed to
     * saveAnchorMessageId.
     */
    Object restoreAnchorMessageId(long channelId, Continuation<? super Pair<Long, Integer>> continuation);
}
