/*
 * Answers any broadcast it receives by starting SubscriberService as a foreground service with the
 * "START" action; the incoming intent is not read.
 */
package io.caldemex.ntfy.service.subscribe_service.helpers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.content.ContextCompat

import io.caldemex.ntfy.service.subscribe_service.SubscriberService

/** Restarts SubscriberService with START; SubscriberService.onDestroy sends here. */
class AutoRestartReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent?) {
        val startIntent = Intent(context, SubscriberService::class.java).setAction("START")
        // startForegroundService is used because newer Android versions refuse to start a plain
        // service from the background.
        ContextCompat.startForegroundService(context, startIntent)
    }
}
