package io.caldemex.ntfy.msg;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * What to download for a notification: attachment, icon or both.
 */
public enum DownloadType {
   ATTACHMENT,
   ICON,
   BOTH;

   private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
