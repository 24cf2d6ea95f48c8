/*
 * Provides a channel's title once by id, or as a Flow of later name changes.
 */
package io.caldemex.ntfy.domain.usecase.chat.interfaces;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.Flow;

public interface IGetChannelTitleUseCase {
    Object getTitle(long channelId, Continuation<? super String> continuation);
    Flow<String> subscribeChannelName(long channelId);
}
