package io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces;

import androidx.compose.ui.Modifier;

import io.caldemex.ntfy.domain.model.Message;
import io.caldemex.ntfy.models.ui_model.MessageData;

// ════════════════════════════════════════════════════════════════════════════════════════════════
// Message Converter - Logic for converting entities to UI models
// ════════════════════════════════════════════════════════════════════════════════════════════════

public interface IMessageConverter {
    /**
     * Builds the UI model for one stored message; both modifiers are passed through so the model
     * carries the expand button's and the info line's layout.
     */
    MessageData convertToMessageData(Message entity,
                                     Modifier buttonModifier,
                                     Modifier infoMessageModifier);
}
