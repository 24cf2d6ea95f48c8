/*
 * A WorkManager coroutine worker that keeps vibrating the phone while the stored boolean
 * "VIBRATION_STATE_KEY" is true. Between vibrations it waits for a delay that AlarmScheduler picks
 * from a running index. The loop runs on the IO dispatcher until the work is stopped or its
 * coroutine is cancelled.
 */
package io.caldemex.ntfy.service.vibration_service

import android.content.Context
import android.os.Build
import android.os.VibrationEffect
import android.os.Vibrator
import android.os.VibratorManager

import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters

import io.caldemex.ntfy.managers.AlarmScheduler
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.util.Log

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext

class VibrationService (context: Context, params: WorkerParameters):
    CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {

        try {
            Log.d("user7342", "VibrationService start $id")

            return withContext(Dispatchers.IO) {

                var firstTime = true
                var vibrationCount = 0

                while (true) {

                    if (firstTime) {
                        // A new series starts at index 1 without vibrating
                        vibrationCount = 1
                    } else {
                        // If the flag was turned off during the wait, nothing vibrates and the
                        // next pass restarts the index at 1.
                        if (!SharedPreferencesManager.getDataFromSPBoolean("VIBRATION_STATE_KEY")) {
                            firstTime = true
                            continue
                        }
                        vibratePhone(applicationContext)
                        vibrationCount++
                    }

                    // This check comes after any vibration and before the wait, so a stopped
                    // worker breaks out and returns success instead of delaying.
                    if (isStopped || !this.isActive) {
                        break
                    }

                    if (SharedPreferencesManager.getDataFromSPBoolean("VIBRATION_STATE_KEY")) {
                        Log.d("user7342", "isOkVibration! index $vibrationCount")
                        // Trace: the first pass waits for the delay at index 1, then vibrates and
                        // moves to index 2. So the k-th vibration is followed by the delay for
                        // index k+1.
                        val delayMillis = AlarmScheduler.getDelayMillisByIndex(vibrationCount)
                        delay(delayMillis)
                        firstTime = false
                    } else {
                        firstTime = true
                    }
                }

                Result.success()
            }
        } catch (ex: Exception) {
            Log.d("user7342", "VibrationService id $id error $ex")

            // On the JVM, coroutine cancellation from delay or withContext raises this exception
            // type and maps to failure. Any other error asks WorkManager to retry.
            return if (ex is CancellationException) {
                Result.failure()
            } else {
                Result.retry()
            }
        }
    }

    private fun vibratePhone(context: Context) {
        val vibrator = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            val vibratorManager = context.getSystemService(VibratorManager::class.java)
            vibratorManager!!.defaultVibrator
        } else {
            context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        }

        // Each call gives a single 500 ms pulse at the device's default strength.
        val effect = VibrationEffect.createOneShot(500, VibrationEffect.DEFAULT_AMPLITUDE)
        vibrator.vibrate(effect)
    }

    object DefaultValues {
        const val DELAY_1_TO_3 = 60000L //1min
        const val DELAY_4 = 120000L //2min
        const val DELAY_5_TO_9 = 300000L //5min
        const val DELAY_10_AND_MORE = 600000L //10min
    }
}
