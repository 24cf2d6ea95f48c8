package io.caldemex.ntfy.ui_compose.sreen_components.top_bars;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Icons a top bar can show.
 */
public enum TopBarIconTypes {
    DIALOG_SETTINGS,
    ADD_DIALOG,
    TRASH,
    SEARCH;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
