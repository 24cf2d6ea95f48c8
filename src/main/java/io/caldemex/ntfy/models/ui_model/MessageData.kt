/*
 * Carries one chat message for rendering, together with its Compose modifiers and click callbacks.
 * messageType, isExpanded and isReadable are var, so they can change in place without a copy.
 */
package io.caldemex.ntfy.models.ui_model

import androidx.compose.ui.Modifier

data class MessageData (
    val id: Long,
    val sender: String,
    val messageText: String,
    var messageType: MessageTypes,
    val timeAndData: String,
    val isYourMessage: Boolean,
    val isHighlighted: Boolean,
    var isExpanded: Boolean,
    var isReadable: Boolean,
    val generalModifier: Modifier,
    val buttonModifier: Modifier,
    val infoTextModifier: Modifier,
    val onClick: (Long) -> Unit,
    val onLongClick: (Long) -> Unit,
    val onDoubleClick: (String) -> Unit
)
