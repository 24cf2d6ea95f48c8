/*
 * Maps the ChatStateStorage interface onto SharedPreferencesManager, saving and reading string,
 * int and long values by key. Each method switches to Dispatchers.IO before calling the manager
 * and passes along the Context given at construction, which is the only state the class holds.
 */
package io.caldemex.ntfy.data.storage

import android.content.Context
import io.caldemex.ntfy.domain.storage.ChatStateStorage
import io.caldemex.ntfy.managers.SharedPreferencesManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChatStateStorageImpl(private val context: Context) : ChatStateStorage {
    
    override suspend fun saveString(key: String, value: String?) {
        // withContext suspends the caller until saveDataToSP returns, so a later read in the same
        // coroutine runs only after this call is done.
        withContext(Dispatchers.IO) {
            SharedPreferencesManager.saveDataToSP(key, value, context)
        }
    }
    
    /**
     * The result is nullable even though defaultValue is not, so callers still have to handle
     * null.
     */
    override suspend fun getString(key: String, defaultValue: String): String? {
        // The default comes back when the key has no stored value.
        return withContext(Dispatchers.IO) {
            SharedPreferencesManager.getDataFromSPString(key, context, defaultValue)
        }
    }
    
    override suspend fun saveInt(key: String, value: Int) {
        withContext(Dispatchers.IO) {
            SharedPreferencesManager.saveDataToSP(key, value, context)
        }
    }
    
    override suspend fun getInt(key: String, defaultValue: Int): Int {
        return withContext(Dispatchers.IO) {
            SharedPreferencesManager.getDataFromSPInt(key, context, defaultValue)
        }
    }
    
    override suspend fun saveLong(key: String, value: Long) {
        withContext(Dispatchers.IO) {
            SharedPreferencesManager.saveDataToSP(key, value, context)
        }
    }
    
    override suspend fun getLong(key: String, defaultValue: Long): Long {
        return withContext(Dispatchers.IO) {
            SharedPreferencesManager.getDataFromSPLong(key, context, defaultValue)
        }
    }
}
