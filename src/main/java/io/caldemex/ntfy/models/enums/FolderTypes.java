/*
 * Two item kinds, each carrying a fixed description and three action strings for create, edit and
 * delete, set once by the constructor and read through getters.
 */
package io.caldemex.ntfy.models.enums;

public enum FolderTypes {
   FOLDER("folder", "create_folder", "edit_folder", "delete_folder"),
   DIALOG("file", "create_dialog", "edit_dialog", "delete_dialog");

   /**
    * Action strings use a create_, edit_ or delete_ prefix followed by folder or dialog, while
    * DIALOG's description is file rather than dialog.
    */
   private final String description;
   private final String createAction;
   private final String editAction;
   private final String deleteAction;

   private FolderTypes(String description, String createAction, String editAction, String deleteAction) {
      this.description = description;
      this.createAction = createAction;
      this.editAction = editAction;
      this.deleteAction = deleteAction;
   }

   public final String getDescription() {
      return this.description;
   }

   public final String getCreateAction() {
      return this.createAction;
   }

   public final String getEditAction() {
      return this.editAction;
   }

   public final String getDeleteAction() {
      return this.deleteAction;
   }
}
