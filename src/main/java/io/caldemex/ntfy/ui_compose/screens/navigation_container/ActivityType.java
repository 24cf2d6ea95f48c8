package io.caldemex.ntfy.ui_compose.screens.navigation_container;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActivityType {
    MAIN_SETTINGS,
    DIALOG_SETTINGS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
