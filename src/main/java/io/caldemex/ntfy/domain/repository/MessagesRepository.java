/*
 * Message storage operations keyed by channel address or by channel id, exposed as
 * Continuation-taking suspend calls plus one paged Flow for list display.
 */
package io.caldemex.ntfy.domain.repository;

import androidx.paging.PagingData;

import io.caldemex.ntfy.domain.model.Message;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface MessagesRepository {
    Object markMessagesReadByChannelAddress(String channelAddress, boolean read, Continuation<? super Unit> continuation);
    /**
     * Returns a Flow of PagingData rather than a whole list, so a channel's messages can be shown
     * incrementally.
     */
    Flow<PagingData<Message>> getPagedMessages(String channelAddress);
    Object getMessagesByChannel(long channelId, Continuation<? super List<Message>> continuation);
    Object deleteMessages(List<Long> messages, Continuation<? super Unit> continuation);
    Object changeAllExpandedState(boolean expanded, Continuation<? super Unit> continuation);
    Object changeExpandedState(long id, boolean expanded, Continuation<? super Unit> continuation);
    /**
     * Resumes with an Integer position, which a caller can match against the paged Flow for the
     * same channel address.
     */
    Object getMessagePositionById(String channelAddress, long messageId, Continuation<? super Integer> continuation);
}
