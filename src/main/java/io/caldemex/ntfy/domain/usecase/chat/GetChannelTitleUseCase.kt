/*
 * Gives a channel's title, either as a one-off lookup or as a Flow of name changes passed straight
 * from the channel repository.
 */
package io.caldemex.ntfy.domain.usecase.chat

import io.caldemex.ntfy.domain.repository.ChannelRepository
import io.caldemex.ntfy.domain.usecase.chat.interfaces.IGetChannelTitleUseCase

import kotlinx.coroutines.flow.Flow

class GetChannelTitleUseCase(
    private val channelRepository: ChannelRepository
) : IGetChannelTitleUseCase {

    override fun subscribeChannelName(channelId: Long): Flow<String> {
        return channelRepository.subscribeChannelNameChanges(channelId)
    }

    override suspend fun getTitle(channelId: Long): String {
        val channel = channelRepository.getChannelById(channelId)
        // Falls back from displayName to address, then to an empty string if the channel is
        // missing or both are null.
        return channel?.displayName ?: channel?.address ?: ""
    }
}
