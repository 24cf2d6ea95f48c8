package io.caldemex.ntfy.ui_compose.screens.chat.helpers.interfaces;

import androidx.compose.material3.ColorScheme;

import io.caldemex.ntfy.models.ui_model.ChatScreenModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import java.util.Set;

import kotlinx.coroutines.flow.StateFlow;

public interface IMessageHighlightManager
{
    StateFlow<Set<Long>> getHighlightedItems();

    StateFlow<Boolean> getHighlightMode();

    boolean isMessageHighlighted(long messageId);

    /**
     * Given a message id; onUpdateRequired runs after a click changed the highlighting.
     */
    void handleMessageItemClick(long messageId, Function0<Unit> onUpdateRequired);

    void clearHighlightedItems();

    void addHighlightedItem(long messageId);

    /**
     * Walks the screen model and reports the updated model through onUpdateModel; the click
     * callbacks go into each rebuilt message modifier.
     */
    void updateMessagesWithHighlight(
            ColorScheme colorScheme,
            ChatScreenModel currentModel,
            Function1<? super ChatScreenModel, Unit> onUpdateModel,
            Function1<? super Long, Unit> onClick,
            Function1<? super Long, Unit> onLongClick,
            Function1<? super String, Unit> onDoubleClick
    );
}
