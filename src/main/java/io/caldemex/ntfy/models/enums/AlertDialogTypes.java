package io.caldemex.ntfy.models.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Which alert dialog is shown; NONE means no dialog.
 */
public enum AlertDialogTypes {
   SEARCH_ALERT,
   ADD_CHANNEL,
   ADD_FOLDER,
   DELETE_ITEM,
   CHANGE_ITEM,
   NONE;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
