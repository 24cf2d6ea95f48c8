/*
 * Callback for the positive button of a classic alert dialog, given the action it confirms.
 */
package io.caldemex.ntfy.models.interfaces;

import io.caldemex.ntfy.models.enums.ActionTypes;

public interface IAlertDialogClassicClickListener {
   void clickPositive(ActionTypes action);
}
