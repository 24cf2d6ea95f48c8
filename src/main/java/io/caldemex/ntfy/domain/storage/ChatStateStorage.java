package io.caldemex.ntfy.domain.storage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Key-value store for chat state; each getter resolves to its default when the key is absent.
 */
public interface ChatStateStorage {
    Object saveInt(String key, int value, Continuation<? super Unit> $completion);
    Object saveLong(String key, long value, Continuation<? super Unit> $completion);
    Object saveString(String key, String value, Continuation<? super Unit> $completion);
    Object getInt(String key, int defaultValue, Continuation<? super Integer> $completion);
    Object getLong(String key, long defaultValue, Continuation<? super Long> $completion);
    Object getString(String key, String defaultValue, Continuation<? super String> $completion);
}
