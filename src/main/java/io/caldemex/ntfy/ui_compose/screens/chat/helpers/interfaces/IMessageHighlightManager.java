package io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces;

import androidx.compose.material3.ColorScheme;

import io.caldemex.ntfy.models.ui_model.ChatScreenModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.flow.StateFlow;

public interface IMessageHighlightManager
{
    StateFlow getHighlightedItems();

    StateFlow getHighlightMode();

    /**
     * Highlight state is keyed by message timestamp, not by row id.
     */
    boolean isMessageHighlighted(long timestamp);

    /**
     * Given a message id; the copy callback is passed in rather than run here.
     */
    void handleMessageItemClick(long messageId, Function0<Unit> handleMessageCopy);

    void clearHighlightedItems();

    void addHighlightedItem(long timestamp);

    /**
     * Walks the screen model and reports each part through the matching callback: empty-state
     * text, message text, date headers and single messages.
     */
    void updateMessagesWithHighlight(
            ColorScheme colorScheme,
            ChatScreenModel screenModel,
            Function1<? super String, Unit> noMessagesAction,
            Function1<? super String, Unit> messagesAction,
            Function1<? super Long, Unit> dateAction,
            Function1<? super Long, Unit> messageAction
    );
}
