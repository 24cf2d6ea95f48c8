/*
 * Choices offered by a folder drop-down menu: create, rename or delete.
 */
package io.caldemex.ntfy.models.enums;

public enum FolderDropDownTypes {
   CREATE_DIALOG,
   CHANGE_FOLDER_NAME,
   DELETE_FOLDER;
}
