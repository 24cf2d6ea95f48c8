/*
 * Describes an alert dialog: its type, visibility, and an optional untyped payload.
 */
package io.caldemex.ntfy.models.ui_model

import io.caldemex.ntfy.models.enums.AlertDialogTypes

data class AlertState(
    val type: AlertDialogTypes = AlertDialogTypes.NONE,
    val isVisible: Boolean = false,
    val extraData: Any? = null
)
