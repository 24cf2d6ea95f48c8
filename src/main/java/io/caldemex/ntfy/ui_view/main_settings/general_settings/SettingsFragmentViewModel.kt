/*
 * Backs the general settings screen's advanced actions: copying the app log to the clipboard,
 * clearing the log, and hiding archived channels. Work runs on the IO dispatcher, and results come
 * back as LiveData events, either a ToastMessage or a scrub-dialog title, which the fragment
 * observes. The copied text comes from Log.getFormatted, scrubbed or not depending on the chosen
 * export entry.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import yy.team.cht.R

class SettingsFragmentViewModel : ViewModel() {

    /** A toast text; arg, when set, fills the text's single %1$s. */
    data class ToastMessage(@StringRes val textId: Int, val arg: String? = null)

    private val _showToast = MutableLiveData<ToastMessage>()
    val showToast: LiveData<ToastMessage>
        get() = _showToast

    /** Carries the title of the dialog that lists the scrubbed terms. */
    private val _showScrubDialog = MutableLiveData<Int>()
    val showScrubDialog: LiveData<Int>
        get() = _showScrubDialog

    fun hideArchivedChannels(context: Context) {
        viewModelScope.launch(Dispatchers.IO) {
            Dependencies.channelRepository.hideArchivedChannels()
        }
    }

    /**
     * value is an entry value of the export list (values/arrays.xml): "copy_original" copies the
     * log as recorded, "copy_scrubbed" copies it with the scrub terms replaced and then lists them.
     */
    fun handleExportLogsPrefChange(value: Any, context: Context) {
        // Any value other than the two export entries returns before any work is launched.
        val scrub = when (value) {
            EXPORT_COPY_ORIGINAL -> false
            EXPORT_COPY_SCRUBBED -> true
            else -> return
        }
        // Only the application context is captured by the coroutine, so the background work keeps
        // no reference to the screen's context.
        val appContext = context.applicationContext
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val logs = Log.getFormatted(scrub)
                // The clipboard call and setValue run on the main thread, which delivers the event
                // at once; the catch branch may run on IO, so it uses postValue.
                withContext(Dispatchers.Main) {
                    val clipboard = appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText("logs", logs))
                    if (scrub) {
                        _showScrubDialog.value = R.string.settings_advanced_export_logs_copied_logs
                    } else {
                        _showToast.value = ToastMessage(R.string.settings_advanced_export_logs_copied_logs)
                    }
                }
            } catch (e: Exception) {
                // The error toast's argument is the exception message, or its toString when the
                // message is null.
                _showToast.postValue(ToastMessage(R.string.settings_advanced_export_logs_error, e.message ?: e.toString()))
            }
        }
    }

    fun deleteLogs() {
        viewModelScope.launch(Dispatchers.IO) {
            // Log.deleteAll clears only the kept lines; registered scrub terms stay, and anything
            // already sent to logcat is untouched.
            Log.deleteAll()
            _showToast.postValue(ToastMessage(R.string.settings_advanced_clear_logs_deleted_toast))
        }
    }

    private companion object {
        const val EXPORT_COPY_ORIGINAL = "copy_original"
        const val EXPORT_COPY_SCRUBBED = "copy_scrubbed"
    }
}
