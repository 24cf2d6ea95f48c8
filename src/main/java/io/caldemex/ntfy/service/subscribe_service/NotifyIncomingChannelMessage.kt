package io.caldemex.ntfy.service.subscribe_service

import com.google.gson.JsonObject

import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity

import yy.team.cht.R

internal suspend fun SubscriberService.notifyIncomingChannelMessage(
    channel: ChannelsEntity,
    message: JsonObject,
    incomingType: String
) {
    // The unread counter is bumped before any early return, so muted, archived and mail messages
    // still count.
    Dependencies.channelRepository.countNewMessagesPlus(channel.id, 1, message["time"].asLong)

    // сообщения для заглушенного или архивного канала не показываются
    if (channel.mutedUntil != 0L || channel.archived > 0) return
    // ели пришли данные из mail не пишем
    if (incomingType=="mail")  return


    // A global mute (forever, or until a time not yet passed) suppresses notifications for all
    // channels.
    if (dispatcher.isGloballyMuted()) return
    if (helper.getCurrentOpenChannelId()==channel.id)  return
    // An empty name falls back to the address; a null name gives null, so no notification is
    // shown.
    val displayName= channel.displayName?.ifEmpty { channel.address }

    val messageText = App.appContext.getString(R.string.new_message)

    displayName?.let {
        dispatcher.dispatchNotify(
            displayName = it,
            message = messageText,
            channelId = channel.id.toInt(),
            parentRoute = parentType(incomingType,channel.favorite==1)
        )
    }

    // The wake lock is released only when no early return happened.
    wakeLock?.let { if (it.isHeld) it.release() }
}
