/*
 * Key-value persistence for chat state with int, long and string slots; each getter takes a
 * caller-supplied default of the same type, and each call suspends through a Continuation.
 */
package io.caldemex.ntfy.domain.storage;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface ChatStateStorage {
    Object saveInt(String key, int value, Continuation<? super Unit> continuation);
    Object saveLong(String key, long value, Continuation<? super Unit> continuation);
    Object saveString(String key, String value, Continuation<? super Unit> continuation);
    Object getInt(String key, int defaultValue, Continuation<? super Integer> continuation);
    Object getLong(String key, long defaultValue, Continuation<? super Long> continuation);
    Object getString(String key, String defaultValue, Continuation<? super String> continuation);
}
