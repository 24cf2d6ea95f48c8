package io.caldemex.ntfy.models.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Options in the folder drop-down menu.
 */
public enum FolderDropDownTypes {
   CREATE_DIALOG,
   CHANGE_FOLDER_NAME,
   DELETE_FOLDER;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
