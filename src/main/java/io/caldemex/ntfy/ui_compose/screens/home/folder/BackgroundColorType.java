package io.caldemex.ntfy.ui_compose.screens.home.folder;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

// Enums
enum BackgroundColorType {
    NORMAL,
    ENTERED;

    /**
     * Cached entry list backing the Kotlin entries accessor.
     */
    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
