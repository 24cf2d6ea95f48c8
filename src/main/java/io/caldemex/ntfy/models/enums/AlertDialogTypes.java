/*
 * Kinds of alert dialog, with a NONE constant alongside the five dialog kinds.
 */
package io.caldemex.ntfy.models.enums;

public enum AlertDialogTypes {
   SEARCH_ALERT,
   ADD_CHANNEL,
   ADD_FOLDER,
   DELETE_ITEM,
   CHANGE_ITEM,
   NONE;
}
