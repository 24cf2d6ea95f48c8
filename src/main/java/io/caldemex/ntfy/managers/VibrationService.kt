/*
 * Runs a chain of timed vibrations. Each start of the service vibrates once for half a second.
 * While the running flag in VibrationPrefs stays set, it then asks AlarmScheduler to start it
 * again with the index raised by one. startVibrationSequence begins the chain at index 1 only when
 * VibrationPrefs allows it for the message's mute time and sender. stopVibrationSequence cancels
 * the alarm and then clears the flag and the index.
 */
package io.caldemex.ntfy.managers

import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

/**
 * Vibration reminders after a message: AlarmScheduler starts this service with extra "index"; it
 * buzzes once and, while VibrationPrefs says the series runs, schedules the next index.
 */
class VibrationService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or one without an "index" extra, vibrates nothing and only stops the
        // service.
        if (intent != null && intent.hasExtra("index")) {
            val index = intent.getIntExtra("index", 1)
            vibratePhone()
            if (VibrationPrefs.isRunning(this)) {
                // Started with index 2, the service schedules index 3, using the delay
                // AlarmScheduler gives for 3.
                AlarmScheduler.schedule(this, AlarmScheduler.getDelayMillisByIndex(index + 1), index + 1)
            }
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    private fun vibratePhone() {
        val vibrator: Vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            getSystemService(VibratorManager::class.java)!!.defaultVibrator
        } else {
            getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }
        vibrator.vibrate(VibrationEffect.createOneShot(500L, VibrationEffect.DEFAULT_AMPLITUDE))
    }

    companion object {
        fun startVibrationSequence(context: Context, mutedUntil: Long, isMine: Boolean) {
            if (VibrationPrefs.isStartVibration(context, mutedUntil, isMine)) {
                VibrationPrefs.setIsRunning(true, context)
                AlarmScheduler.schedule(context, AlarmScheduler.getDelayMillisByIndex(1), 1)
            }
        }

        fun stopVibrationSequence(context: Context) {
            AlarmScheduler.cancel(context) {
                VibrationPrefs.setIsRunning(false, context)
                VibrationPrefs.setIndex(0, context)
            }
        }
    }
}
