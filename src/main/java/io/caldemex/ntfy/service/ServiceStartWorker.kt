/*
 * A WorkManager job that asks Android to start SubscriberService as a foreground service with the
 * "START" action, then reports success.
 */
package io.caldemex.ntfy.service

import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat
import androidx.work.Worker
import androidx.work.WorkerParameters

import io.caldemex.ntfy.service.subscribe_service.SubscriberService

/** Periodic: makes sure SubscriberService runs by sending it START. */
class ServiceStartWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val intent = Intent(applicationContext, SubscriberService::class.java).setAction("START")
        // The job returns success right after the request, without waiting to see whether the
        // service started.
        ContextCompat.startForegroundService(applicationContext, intent)
        return Result.success()
    }
}
