/*
 * Converts a stored channel row into the domain Channel, field by field with named arguments;
 * every field except the two renamed ones keeps its name and value.
 */
package io.caldemex.ntfy.data.mapper

import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.domain.model.Channel

/**
 * Maps the Room channel row to the domain Channel; connection becomes connectionId and myid
 * becomes myId.
 */
object ChannelMapper {

    /**
     * Only the listed fields are carried across; a column added to ChannelsEntity reaches Channel
     * only once it is added here.
     */
    fun toDomain(entity: ChannelsEntity): Channel = Channel(
        id = entity.id,
        connectionId = entity.connection,
        address = entity.address,
        lastActive = entity.lastActive,
        totalCount = entity.totalCount,
        mutedUntil = entity.mutedUntil,
        autoDelete = entity.autoDelete,
        newCount = entity.newCount,
        newCountShow = entity.newCountShow,
        displayName = entity.displayName,
        type = entity.type,
        iCanSend = entity.iCanSend,
        myName = entity.myName,
        archived = entity.archived,
        favorite = entity.favorite,
        visible = entity.visible,
        myId = entity.myid,
        folder = entity.folder
    )
}
