/*
 * Ready-to-display data for one dialog entry. Its time and unread count are preformatted strings,
 * and only isFavorite has a default.
 */
package io.caldemex.ntfy.models.ui_model

import androidx.annotation.DrawableRes

data class DialogModel (
    val dialogId: Long,
    @DrawableRes val iconId: Int,
    val dialogName: String,
    val timeAndData: String,
    val newMessagesCount: String,
    val isFavorite: Boolean = false,
    val isNotify: Boolean,
    val isVisible: Boolean)
