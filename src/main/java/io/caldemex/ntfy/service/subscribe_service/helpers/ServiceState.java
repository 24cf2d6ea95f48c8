package io.caldemex.ntfy.service.subscribe_service.helpers;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ServiceState {
    STARTED,
    STOPPED;

    /**
     * Cached entry list backing the Kotlin entries accessor.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
