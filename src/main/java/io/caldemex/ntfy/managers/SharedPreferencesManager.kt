/*
 * Reads and writes typed values in the app-private "MainPreferences" SharedPreferences file, using
 * the application context unless another is passed. Writes use apply(), so readers see the new
 * value at once while the disk write happens in the background. Reads return the supplied default
 * when the key is missing or the getter throws, for example when the key holds a value of another
 * type.
 */
package io.caldemex.ntfy.managers

import android.content.Context
import android.content.SharedPreferences

import io.caldemex.ntfy.app.App

object SharedPreferencesManager {
    /**
     * Null values and values of any type other than String, Int, Long or Boolean are dropped
     * without a write. Each branch opens its own editor.
     */
    fun saveDataToSP(key: String, value: Any?, context: Context = App.appContext) {
        val sh = context.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        when (value) {
            is String -> {
                sh.edit().putString(key, value).apply()
            }
            is Int -> {
                sh.edit().putInt(key, value).apply()
            }
            is Long -> {
                sh.edit().putLong(key, value).apply()
            }
            is Boolean -> {
                sh.edit().putBoolean(key, value).apply()
            }
        }
    }

    fun getDataFromSPString(key: String, context: Context = App.appContext, defValue: String = ""): String {
        val sh = context.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        // If an Int is stored under this key, getString throws ClassCastException, and the catch
        // returns defValue instead.
        return try {
            return sh.getString(key, defValue) ?: defValue
        } catch (e: Exception) {
            defValue
        }
    }

    fun getDataFromSPInt(key: String, context: Context = App.appContext, defValue: Int = -1): Int {
        val sh = context.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        return try {
            // A missing key, or a stored value that is not an Int, yields defValue.
            return sh?.getInt(key, defValue) ?: defValue
        } catch (e: Exception) {
            defValue
        }
    }

    fun getDataFromSPBoolean(key: String, context: Context = App.appContext, defValue: Boolean = false): Boolean {
        val sh = context.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        return try {
            return sh.getBoolean(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }

    /**
     * Unlike the other getters, the context and default value must be passed explicitly.
     */
    fun getDataFromSPLong(key: String, context: Context, defValue: Long) : Long {
        val sh = context.getSharedPreferences("MainPreferences", Context.MODE_PRIVATE)
        return try {
            return sh.getLong(key, defValue)
        } catch (e: Exception) {
            defValue
        }
    }
}
