/*
 * Data access for stored messages: insert, delete by channel, id, unique id or age, set expanded
 * and read flags, page a channel's messages and find one message's position. Methods taking a
 * Continuation are Kotlin suspend functions, so Java callers must pass one and may get
 * COROUTINE_SUSPENDED instead of the result.
 */
package io.caldemex.ntfy.db.dao;

import androidx.paging.PagingSource;

import io.caldemex.ntfy.db.entities.MessagesEntity;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public interface MessagesDao {

    public
    void add(MessagesEntity messagesEntity);

    public
    List<MessagesEntity> getMessagesByChannel(long id);

    /**
     * Messages are removed by a String channel key here, while getMessagesByChannel selects by a
     * long id.
     */
    public
    void deleteAllFromChannel(String lid);

    public
    void deleteMessageByUniqId(String uniqId);

    public
    void deleteMessageById(long messageId);

    /**
     * Removes every message whose timestamp (epoch seconds) is before the given one.
     */
    public
    void deleteMessagesOlderThan(long timestamp);

    public
    Object changeExpandedStateById(long id, boolean isExpanded, Continuation<? super Unit> continuation);

    public
    Object changeExpandedStateAllMessages(boolean isExpanded, Continuation<? super Unit> continuation);

    public
    Object changeReadableStateByChannelAddress(String channelAddress, boolean readable, Continuation<? super Unit> continuation);

    // получить
    public
    PagingSource<Integer, MessagesEntity> getPagedMessagesByChannelAddr(String channelAddr);


    /**
     * The position comes back as an Integer through the continuation, looked up by channel address
     * together with the message's database id.
     */
    public
    Object getMessagePositionById(String channelAddr, long messageDbId, Continuation<? super Integer> continuation);


    /**
     * Takes the old channel address and the new one, so it belongs with a channel address change.
     */
    public
    void updNewAddr(String oldAddr, String newAddr);


    /**
     * Returns a boxed Long, so callers must check for null before unboxing it.
     */
    public
    Long getMessageByUniq(String uniqId);
}
