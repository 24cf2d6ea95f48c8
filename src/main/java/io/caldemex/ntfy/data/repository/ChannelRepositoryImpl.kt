package io.caldemex.ntfy.data.repository

import io.caldemex.ntfy.data.mapper.ChannelMapper
import io.caldemex.ntfy.domain.model.Channel
import io.caldemex.ntfy.domain.repository.ChannelRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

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
     * Each emitted name comes from the Room repository. When the channel's row is deleted (its
     * chat screen may still be open behind the settings), the query fails and the flow just ends.
     */
    override fun subscribeChannelNameChanges(channelId: Long): Flow<String> {
        return roomRepository.checkChangeChannelNameFlow(channelId).catch { }
    }
}
