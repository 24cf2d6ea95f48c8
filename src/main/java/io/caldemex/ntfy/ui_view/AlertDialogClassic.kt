/*
 * Shows a confirmation dialog built from string resource ids and reports the positive choice to a
 * listener along with the stored action type. onCreate first checks for a listener. When one is
 * present, onCreateDialog builds an AppCompat AlertDialog in the given style, and the negative
 * button only dismisses the dialog.
 */
package io.caldemex.ntfy.ui_view

import android.app.Dialog
import android.os.Bundle
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import io.caldemex.ntfy.models.enums.ActionTypes
import io.caldemex.ntfy.models.interfaces.IAlertDialogClassicClickListener
import yy.team.cht.R

/**
 * Constructor arguments are not saved in the fragment's arguments, so a system-recreated instance
 * (made through the no-argument constructor the defaults give) cannot rebuild them and closes.
 */
class AlertDialogClassic(
    private val clickListener: IAlertDialogClassicClickListener? = null,
    @StringRes private val titleId: Int = 0,
    @StringRes private val messageId: Int = 0,
    @StringRes private val positiveButtonTextId: Int = 0,
    @StringRes private val negativeButtonTextId: Int = 0,
    private val actionType: ActionTypes = ActionTypes.DELETE_CHANNEL,
    @StyleRes private val style: Int = R.style.AlertDialogStyle
) : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without a listener the dialog would have nothing to notify, so showing is turned off and
        // the fragment dismisses itself.
        if (clickListener == null) {
            showsDialog = false
            dismiss()
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The builder needs the host activity as its context, and a detached fragment has none, so
        // an exception is thrown instead.
        activity?.let {
            val builder = AlertDialog.Builder(it, style)
            return builder.setTitle(getString(titleId))
                .setMessage(getString(messageId))
                .setPositiveButton(
                    getString(positiveButtonTextId),
                    { dialog, id ->
                        clickListener?.clickPositive(actionType)
                    })
                .setNegativeButton(
                    getString(negativeButtonTextId),
                    { dialog, id ->
                        dialog.dismiss()
                    }).create()
        } ?: throw IllegalStateException("Activity cannot be null")
    }
}
