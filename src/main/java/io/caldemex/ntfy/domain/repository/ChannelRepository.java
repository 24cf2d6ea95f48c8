/*
 * Channel data access in Kotlin coroutine form: the Continuation-taking methods suspend until
 * done, while name changes arrive as a Flow of strings.
 */
package io.caldemex.ntfy.domain.repository;

import io.caldemex.ntfy.domain.model.Channel;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface ChannelRepository {
    Object resetNewMessagesCount(long channelId, Continuation<? super Unit> continuation);
    Object getChannelById(long channelId, Continuation<? super Channel> continuation);
    Flow<String> subscribeChannelNameChanges(long channelId);
}
