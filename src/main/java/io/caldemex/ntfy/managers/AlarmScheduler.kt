/*
 * Schedules and cancels one exact wake-up alarm that starts VibrationService, and maps a repeat
 * index to a delay. schedule stores the index in VibrationPrefs before setting the alarm. cancel
 * builds a matching PendingIntent to remove that alarm and runs the caller's callback only if
 * nothing threw.
 */
package io.caldemex.ntfy.managers

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent

import io.caldemex.ntfy.service.vibration_service.VibrationService.DefaultValues
import io.caldemex.ntfy.util.Log

object AlarmScheduler {

    fun schedule(
        context: Context,
        delay: Long,
        index: Int
    ) {
        VibrationPrefs.setIndex(index, context)

        val intent = Intent(context, VibrationService::class.java).apply {
            putExtra("index", index)
        }

        // The same request code and target are used in cancel, so a new schedule replaces the
        // previous alarm instead of adding one, and FLAG_UPDATE_CURRENT refreshes the index extra.
        val pending = PendingIntent.getService(
            context,
            10101,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )

        val am = context.getSystemService(AlarmManager::class.java)!!
        val triggerTime = System.currentTimeMillis() + delay

        // If exact alarms are refused with SecurityException, the error is only logged and no
        // alarm is set.
        try {
            am.setExactAndAllowWhileIdle(
                AlarmManager.RTC_WAKEUP,
                triggerTime,
                pending
            )
        } catch (se: SecurityException) {
            Log.d("super_buug!", "schedule error !!! $se")
        }
    }

    fun cancel(
        context: Context,
        finishCancel: () -> Unit
    ) {
        try {
            val intent = Intent(context, VibrationService::class.java)

            val pending = PendingIntent.getService(
                context,
                10101,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )

            val am = context.getSystemService(AlarmManager::class.java)!!
            am.cancel(pending)

            finishCancel()
        } catch (e: Exception) {
            Log.e("super_buug!", "cancel", e)
        }
    }

    /**
     * For example, 4 gives DELAY_4 and 7 gives DELAY_5_TO_9, while 0, negative values and 10 or
     * more all give DELAY_10_AND_MORE.
     */
    fun getDelayMillisByIndex(index: Int): Long {
        return when (index) {
            1, 2, 3 -> DefaultValues.DELAY_1_TO_3
            4 -> DefaultValues.DELAY_4
            5, 6, 7, 8, 9 -> DefaultValues.DELAY_5_TO_9
            else -> DefaultValues.DELAY_10_AND_MORE
        }
    }
}
