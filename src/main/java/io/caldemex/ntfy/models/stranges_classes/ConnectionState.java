package io.caldemex.ntfy.models.stranges_classes;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * State of a connection; NOT_APPLICABLE is separate from not connected.
 */
public enum ConnectionState {
   NOT_APPLICABLE,
   CONNECTING,
   CONNECTED;

   private static final EnumEntries<ConnectionState> entries = EnumEntriesKt.enumEntries(values());
}
