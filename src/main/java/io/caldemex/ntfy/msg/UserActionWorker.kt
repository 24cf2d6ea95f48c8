/*
 * Runs as a WorkManager job that resolves one action of a stored notification. doWork reads the
 * notification and action ids from its input data, loads that notification and then its
 * subscription, and finds the action's index. Any missing id, record or action list ends the run
 * with failure; otherwise it reports success.
 */
package io.caldemex.ntfy.msg

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.NotificationEntity
import io.caldemex.ntfy.db.entities.SubscriptionEntity
import io.caldemex.ntfy.models.Helper
import io.caldemex.ntfy.service.BroadcastService
import io.caldemex.ntfy.service.notification_service.NotificationService
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

class UserActionWorker(private val context: Context, params: WorkerParameters) : Worker(context, params) {
    /**
     * Besides the 60-second cap on the whole call, each connect, read and write step gets 15
     * seconds of its own.
     */
    private val client = OkHttpClient.Builder()
        .callTimeout(60, TimeUnit.SECONDS) // Total timeout for entire request
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .build()

    private val notifier = NotificationService(context)
    private val broadcaster = BroadcastService(context)

    private var helper: Helper? = null

    /**
     * Set in doWork before any read; reading it earlier throws.
     */
    private lateinit var notification: NotificationEntity
    private var subscription: SubscriptionEntity? = null

    override fun doWork(): Result {
        // The helper is taken from the App instance, so any other application class fails the job
        // before input is read.
        if (context.applicationContext !is App) {
            return Result.failure()
        }
        val notificationId = inputData.getString("notificationId")
            ?: return Result.failure()

        val actionId = inputData.getString("actionId")
            ?: return Result.failure()
        helper = (context.applicationContext as App).helper
        notification = Dependencies.notificationRepository.getNotification(notificationId)
            ?: return Result.failure()
        subscription = Dependencies.subscriptionRepository.getSubscription(notification.subscriptionId)
            ?: return Result.failure()
        val actionIndex = notification.actions?.first { it.id == actionId }?.index
            ?: return Result.failure()

        return Result.success()
    }

    companion object
}
