/*
 * Keeps the vibration flags and repeat index in SharedPreferences. isStartVibration allows a new
 * run only when it is not forced, nothing is pending, vibration is enabled and no run is active.
 */
package io.caldemex.ntfy.managers

import android.content.Context

object VibrationPrefs {

    fun isStartVibration(context: Context, pending: Long, force: Boolean): Boolean {
        return !force
                && pending == 0L
                && SharedPreferencesManager.getDataFromSPBoolean("IS_VIBRO_ENABLED", context)
                && !isRunning(context)
    }

    fun isRunning(context: Context): Boolean =
        SharedPreferencesManager.getDataFromSPBoolean("IS_RUNNING", context)

    fun setIsRunning(runs: Boolean, context: Context) {
        SharedPreferencesManager.saveDataToSP("IS_RUNNING", runs, context)
    }

    /**
     * Returns -1 until setIndex has stored a value.
     */
    fun currentIndex(context: Context): Int =
        SharedPreferencesManager.getDataFromSPInt("vibration_index", context)

    fun setIndex(index: Int, context: Context) {
        SharedPreferencesManager.saveDataToSP("vibration_index", index, context)
    }
}
