package io.caldemex.ntfy.work

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import io.caldemex.ntfy.service.subscribe_service.SubscriberService

/**
 * Periodic, with network: the server has no HTTP API to poll, so this sends START, which starts
 * the service if it is not running and otherwise refreshes its connection.
 */
class PollWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val intent = Intent(applicationContext, SubscriberService::class.java).setAction("START")
        // A worker runs in the background, so the service has to be started as a foreground
        // service. It must then call startForeground promptly, or the system stops it.
        ContextCompat.startForegroundService(applicationContext, intent)
        // Success right after the intent is sent, whether or not the service manages to connect.
        return Result.success()
    }
}
