/*
 * Converts stored message rows into domain Messages for the layers above the database; it keeps no
 * state, and every field except the two renamed ones keeps its name.
 */
package io.caldemex.ntfy.data.mapper

import io.caldemex.ntfy.db.entities.MessagesEntity
import io.caldemex.ntfy.domain.model.Message

/**
 * Maps Room message rows to domain Messages; channel becomes channelId and chanelAddr becomes
 * channelAddress.
 */
object MessageMapper {

    fun toDomain(entity: MessagesEntity): Message = Message(
        id = entity.id,
        channelId = entity.channel,
        uniqId = entity.uniqId,
        timestamp = entity.timestamp,
        text = entity.text,
        autoDeleteAt = entity.autoDeleteAt,
        unread = entity.unread,
        userId = entity.userId,
        userName = entity.userName,
        channelAddress = entity.chanelAddr,
        isExpanded = entity.isExpanded
    )

    /**
     * Keeps order and size; an empty list maps to an empty list.
     */
    fun toDomainList(entities: List<MessagesEntity>): List<Message> = entities.map { toDomain(it) }
}
