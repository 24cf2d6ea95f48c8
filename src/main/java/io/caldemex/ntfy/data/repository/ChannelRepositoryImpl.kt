package io.caldemex.ntfy.data.repository

import io.caldemex.ntfy.data.mapper.ChannelMapper
import io.caldemex.ntfy.domain.model.Channel
import io.caldemex.ntfy.domain.repository.ChannelRepository
import kotlinx.coroutines.flow.Flow

class ChannelRepositoryImpl(
    private val roomRepository: io.caldemex.ntfy.db.repositories.ChannelRepository
) : ChannelRepository {

    /**
     * Any exception from the lookup or the mapping is swallowed and reported as null, so callers
     * cannot tell a missing channel from a failed read.
     */
    override suspend fun getChannelById(channelId: Long): Channel? {
        return try {
            val roomChannel = roomRepository.getChannelsById(channelId)
            ChannelMapper.toDomain(roomChannel)
        } catch (e: Exception) {
            null
        }
    }

    override suspend fun resetNewMessagesCount(channelId: Long) {
        roomRepository.resetNewCount(channelId)
    }

    /**
     * The flow is passed through unchanged from the Room repository; each emitted name comes from
     * there.
     */
    override fun subscribeChannelNameChanges(channelId: Long): Flow<String> {
        return roomRepository.checkChangeChannelNameFlow(channelId)
    }
}
