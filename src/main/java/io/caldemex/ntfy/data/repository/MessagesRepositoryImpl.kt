/*
 * Adapts a Room-backed message store to the domain MessagesRepository, turning Room rows into
 * domain Message objects through MessageMapper. Most methods pass their arguments straight to the
 * Room repository. getPagedMessages builds a Pager over an invalidating source factory and runs it
 * alongside a watcher on the MessagesEntity table, so the shown pages reload after any change to
 * that table.
 */
package io.caldemex.ntfy.data.repository

import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.map
import io.caldemex.ntfy.data.mapper.MessageMapper
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.domain.model.Message
import io.caldemex.ntfy.domain.repository.MessagesRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.channelFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class MessagesRepositoryImpl(
    private val roomRepository: io.caldemex.ntfy.db.repositories.MessagesRepository
) : MessagesRepository {

    /**
     * The whole channel is read first, then mapped to domain objects in one pass.
     */
    override suspend fun getMessagesByChannel(channelId: Long): List<Message> {
        return roomRepository.getMessagesByChannel(channelId)
            .let { MessageMapper.toDomainList(it) }
    }

    override suspend fun markMessagesReadByChannelAddress(
        channelAddress: String,
        readable: Boolean
    ) {
        roomRepository.changeReadableStateByChannelAddress(channelAddress, readable)
    }

    override suspend fun changeExpandedState(messageId: Long, expanded: Boolean) {
        roomRepository.changeExpandedStateById(messageId, expanded)
    }

    override suspend fun changeAllExpandedState(expanded: Boolean) {
        roomRepository.changeExpandedStateAllMessages(expanded)
    }

    /**
     * Issues one delete call per id in list order; an empty list makes no calls.
     */
    override suspend fun deleteMessages(messageIds: List<Long>) {
        for (id in messageIds) {
            roomRepository.deleteMessageById(id)
        }
    }

    override fun getPagedMessages(channelAddress: String): Flow<PagingData<Message>> {
        // Room's paging source starts watching the table only after its first page is read, so a
        // change landing in between would leave the list stale; one watcher for the whole list
        // invalidates the source in use on every change.
        val sources = InvalidatingPagingSourceFactory {
            roomRepository.getPagedMessagesByChannelAddr(channelAddress)
        }
        // The first load reads 60 rows, which is two pages of 30, and each later load reads 30.
        // The next page is requested once scrolling comes within 10 items of the loaded edge. With
        // placeholders off, the list only grows as pages arrive.
        val pages = Pager(
            config = PagingConfig(
                pageSize = 30,
                prefetchDistance = 10,
                enablePlaceholders = false,
                initialLoadSize = 60
            ),
            pagingSourceFactory = sources
        )
            .flow
            .map { pagingData ->
                pagingData.map { roomMessage ->
                    MessageMapper.toDomain(roomMessage)
                }
            }
        // channelFlow runs the watcher coroutine next to page collection. Both end when the
        // collector cancels, so invalidation happens only while the returned flow is being
        // collected.
        return channelFlow {
            launch { Dependencies.tableChanges("MessagesEntity").collect { sources.invalidate() } }
            pages.collect { send(it) }
        }
    }

    override suspend fun getMessagePositionById(
        channelAddress: String,
        messageId: Long
    ): Int {
        return roomRepository.getMessagePositionById(channelAddress, messageId)
    }
}
