/*
 * Cancels a posted notification by id through the system NotificationManager, which is looked up
 * again on every call.
 */
package io.caldemex.ntfy.service.notification_service

import android.app.NotificationManager
import android.content.Context

/** Removes a posted notification by its id. */
class NotificationService(private val context: Context) {
    fun cancel(notificationId: Int) {
        (context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(notificationId)
    }
}
