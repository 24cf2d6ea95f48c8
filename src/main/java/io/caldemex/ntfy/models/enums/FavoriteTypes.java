/*
 * Favorite state with an explicit int code per constant, 0 and 1, that does not depend on
 * declaration order.
 */
package io.caldemex.ntfy.models.enums;

public enum FavoriteTypes {
   NO_FAVORITE(0),
   PERSONALITY(1);

   private final int value;

   FavoriteTypes(int value) {
      this.value = value;
   }

   public final int getValue() {
      return this.value;
   }
}
