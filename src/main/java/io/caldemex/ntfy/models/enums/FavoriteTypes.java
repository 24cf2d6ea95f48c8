package io.caldemex.ntfy.models.enums;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * The int value is stable and separate from the ordinal.
 */
public enum FavoriteTypes {
   NO_FAVORITE(0),
   PERSONALITY(1);

   private static final EnumEntries<FavoriteTypes> entries = EnumEntriesKt.enumEntries(values());
   private final int value;

   FavoriteTypes(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
