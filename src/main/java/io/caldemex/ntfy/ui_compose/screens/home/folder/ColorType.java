package io.caldemex.ntfy.ui_compose.screens.home.folder;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

enum ColorType {
    NORMAL,
    ENTERED,
    EXITED;

    /**
     * Cached entry list backing the Kotlin entries accessor.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
