/*
 * Posts high-importance chat notifications on one channel and removes them again by id.
 * dispatchNotify does nothing while the global mute stored in Helper is in force. Otherwise it
 * makes sure the channel exists, then posts a notification whose tap opens ChatActivity on that
 * chat. Posting again with the same chat id replaces the earlier notification.
 */
package io.caldemex.ntfy.msg

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import io.caldemex.ntfy.models.Helper
import io.caldemex.ntfy.models.ui_model.Navigation
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.util.Colors

import yy.team.cht.R

/**
 * Posts the message notifications. A notification's id is the chat id, so opening that chat can
 * cancel it; a tap opens ChatActivity with extras "chatId" (Long) and "chatRoute" (the parent tab).
 */
class NotificationDispatcher(private val context: Context, private val helper: Helper) {
    /**
     * Looked up once when the dispatcher is built, and reused for every post and cancel.
     */
    private val notificationManager =
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun init() {
        val channel = NotificationChannel(
            MESSAGES_CHANNEL_ID,
            context.getString(R.string.new_message),
            NotificationManager.IMPORTANCE_HIGH
        )
        notificationManager.createNotificationChannel(channel)
    }

    /** The global mute: 0 off, 1 forever, otherwise muted until that epoch second. */
    fun isGloballyMuted(): Boolean {
        val mutedUntil = helper.getGlobalMutedUntil()
        // Milliseconds are divided down to seconds. With mutedUntil 6000 and the clock at 5000 s
        // the result is true, and at 7000 s it is false.
        return mutedUntil == 1L || mutedUntil > System.currentTimeMillis() / 1000
    }

    fun dispatchNotify(
        displayName: String,
        message: String,
        channelId: Int,
        parentRoute: String = Navigation.Favorite.route
    ) {
        if (isGloballyMuted()) return
        // Creating a channel whose id already exists adds no second one, so this call covers a
        // dispatcher whose init was never called.
        init()
        val intent = Intent(context, ChatActivity::class.java).apply {
            // ChatActivity reads this extra with getLongExtra, so the Int id is stored as a Long.
            putExtra(ChatActivity.EXTRA_CHAT_ID, channelId.toLong())
            putExtra(ChatActivity.EXTRA_CHAT_ROUTE, parentRoute)
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        // The chat id is the request code, so each chat keeps its own PendingIntent.
        // FLAG_UPDATE_CURRENT refreshes its extras for a later message in the same chat.
        val pendingIntent = PendingIntent.getActivity(
            context,
            channelId,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val notification = NotificationCompat.Builder(context, MESSAGES_CHANNEL_ID)
            .setSmallIcon(R.drawable.baseline_chat_24)
            .setColor(ContextCompat.getColor(context, Colors.notificationIcon(context)))
            .setContentTitle(displayName)
            .setContentText(message)
            .setContentIntent(pendingIntent)
            .setAutoCancel(true)
            .build()
        notificationManager.notify(channelId, notification)
    }

    fun cancelNotifyById(id: Int) {
        notificationManager.cancel(id)
    }

    companion object {
        const val MESSAGES_CHANNEL_ID = "ntfy-messages"
    }
}
