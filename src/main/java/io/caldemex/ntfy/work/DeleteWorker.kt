/*
 * WorkManager job that removes stored messages older than the auto-delete setting, and reports
 * success whether or not anything was deleted.
 */
package io.caldemex.ntfy.work

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.models.Helper

/** Periodic: deletes messages older than the auto-delete setting (seconds; 0 keeps everything). */
class DeleteWorker(context: Context, params: WorkerParameters) : Worker(context, params) {
    override fun doWork(): Result {
        val seconds = Helper.getInstance(applicationContext).getAutoDeleteSeconds()
        if (seconds > 0) {
            // The cutoff is in epoch seconds; with 86400, messages from before exactly one day ago
            // are deleted.
            Dependencies.messagesRepository.deleteMessagesOlderThan(System.currentTimeMillis() / 1000 - seconds)
        }
        return Result.success()
    }
}
