/*
 * Pages a channel's messages for display and finds a message's position by id within that channel.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import androidx.paging.PagingData;

import io.caldemex.ntfy.domain.model.Message;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

public interface IGetPagedMessagesUseCase {
    /**
     * Takes a CoroutineScope, unlike the repository call of the same name, so an implementation
     * can tie the paging Flow to that scope.
     */
    Flow<PagingData<Message>> getPagedMessages(String channelAddress, CoroutineScope scope);
    Object getMessagePositionById(String channelAddress, long messageId, Continuation<? super Integer> continuation);
}
