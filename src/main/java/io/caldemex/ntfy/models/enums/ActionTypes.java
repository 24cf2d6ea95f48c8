package io.caldemex.ntfy.models.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Confirmable actions passed to dialog click listeners.
 */
public enum ActionTypes {
   DELETE_CHANNEL,
   CLEAR_MESSAGES_HISTORY,
   HIDE_SILENT_CHANNELS;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
