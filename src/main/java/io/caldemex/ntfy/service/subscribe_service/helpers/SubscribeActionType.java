package io.caldemex.ntfy.service.subscribe_service.helpers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Kinds of request handled by the subscribe service.
 */
public enum SubscribeActionType {
    START,
    STOP,
    SEND,
    RECONNECT,
    CANCEL_NOTIFY;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
