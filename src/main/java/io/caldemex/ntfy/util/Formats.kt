/*
 * Formatting and small UI helpers used across screens, plus a pair of functions that store and
 * reload a list's scroll position for each screen. Both build their keys from InteractiveKeys with
 * the same screen name, so a position saved by one is read back by the other.
 */
package io.caldemex.ntfy.util

import android.content.Context
import android.content.res.Configuration
import android.text.Editable
import android.text.TextWatcher
import android.widget.Toast
import androidx.compose.ui.unit.Dp
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.models.Helper
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The server the app talks to: the server-URL setting. */
fun getDomainUrl(): String = Helper.getInstance(App.appContext).defaultBaseUrl

/**
 * Input is in seconds and is multiplied by 1000 for Date; the output follows the device's default
 * locale and time zone.
 */
fun formatDateShort(timestampSecs: Long): String =
    SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault()).format(Date(timestampSecs * 1000))

/**
 * For example, 1536 is divided once to 1.5 with unit 0, giving "1.5 KB". Below 1024 the count is
 * printed in B without decimals, and the loop stops at E, so larger values stay in EB. %f uses the
 * default locale's decimal separator.
 */
fun formatBytes(bytes: Long, decimals: Int = 1): String {
    if (bytes < 1024) return "$bytes B"
    val units = "KMGTPE"
    var value = bytes.toDouble()
    var unit = -1
    while (value >= 1024 && unit < units.lastIndex) { value /= 1024; unit++ }
    return "%.${decimals}f %sB".format(value, units[unit])
}

/**
 * Any value other than 1, 2, 4 or 5, including 3, maps to "default".
 */
fun toPriorityString(context: Context, priority: Int): String = when (priority) {
    1 -> "min"
    2 -> "low"
    4 -> "high"
    5 -> "max"
    else -> "default"
}

fun validUrl(url: String): Boolean = Regex("^https?://[^\\s/:?#]+(:\\d+)?([/?#]\\S*)?$").matches(url)

/**
 * Removes only a leading scheme; the rest, including any trailing slash, stays.
 */
fun shortUrl(url: String): String = url.replace(Regex("^https?://"), "")

/**
 * Adapter so callers supply only afterTextChanged; the other two callbacks do nothing.
 */
class AfterChangedTextWatcher(private val afterTextChangedFn: (Editable?) -> Unit) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
    override fun afterTextChanged(s: Editable?) = afterTextChangedFn(s)
}

fun showToastString(text: String) = Toast.makeText(App.appContext, text, Toast.LENGTH_SHORT).show()

/**
 * Compares only the night bits of uiMode, ignoring the other mode bits.
 */
fun Context.isDarkThemeOn(): Boolean =
    resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES

/**
 * Truncates the dp value itself; 12.7.dp gives 12, and no density conversion to pixels is done.
 */
fun Dp.toInt(): Int = value.toInt()

/** Keeps a list's scroll position per screen, under the keys of [InteractiveKeys]. */
fun saveScrollStateSp(index: Int, offset: Int, screen: String) {
    SharedPreferencesManager.saveDataToSP(InteractiveKeys.getScrollStateKey(screen), index)
    SharedPreferencesManager.saveDataToSP(InteractiveKeys.getOffsetStateKey(screen), offset)
}

/** The stored position as index to offset; the index is -1 while none is stored. */
fun updateScrollPosition(screen: String): Flow<Pair<Int, Int>> {
    // The preferences are read once, when this is called, so the flow emits a single pair and does
    // not follow later saves.
    return flowOf(SharedPreferencesManager.getDataFromSPInt(InteractiveKeys.getScrollStateKey(screen)) to
        SharedPreferencesManager.getDataFromSPInt(InteractiveKeys.getOffsetStateKey(screen), defValue = 0))
}
