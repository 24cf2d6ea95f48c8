package io.caldemex.ntfy

import android.content.DialogInterface
import android.os.Looper
import android.widget.Button
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Drives androidx.preference screens as a user's taps would: click a preference, then its dialog. */
object Prefs {
    /**
     * Runs every task queued on the main looper. Preference clicks and dialogs post their work
     * there.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** The dialog the last tap opened (a preference's own dialog or the app's confirm dialog). */
    fun dialog(): AlertDialog {
        idle()
        val d = ShadowDialog.getLatestDialog()
        // The latest dialog can be one that was already closed, so isShowing is checked as well.
        assertTrue("no dialog open", d is AlertDialog && d.isShowing)
        return d as AlertDialog
    }

    fun click(pref: Preference) {
        pref.performClick()
        idle()
    }

    /** Taps an EditTextPreference and types [text] into its dialog; returns the dialog's OK button. */
    fun type(pref: EditTextPreference, text: String): Button {
        click(pref)
        val d = dialog()
        // android.R.id.edit is the text field of an EditTextPreference's dialog.
        d.findViewById<EditText>(android.R.id.edit)!!.setText(text)
        // This idle lets work posted by the text change run before the OK button's state is read.
        idle()
        return d.getButton(DialogInterface.BUTTON_POSITIVE)
    }

    /** Types [text] into an EditTextPreference's dialog and presses OK. */
    fun enter(pref: EditTextPreference, text: String) {
        val ok = type(pref, text)
        assertTrue("OK disabled for \"$text\"", ok.isEnabled)
        ok.performClick()
        idle()
    }

    /** Taps a ListPreference and picks the entry with [value] in its dialog. */
    fun choose(pref: ListPreference, value: String) {
        click(pref)
        // The index comes from the entry values, in the same order as the rows of the dialog's
        // list.
        val index = pref.findIndexOfValue(value)
        assertTrue("no entry $value in ${pref.key}", index >= 0)
        val list = dialog().listView
        // getChildAt counts only visible rows, so this holds while the list shows from its first
        // entry.
        list.performItemClick(list.getChildAt(index), index, list.adapter.getItemId(index))
        idle()
    }

    /** Cancels the open dialog. */
    fun cancel() {
        dialog().cancel()
        idle()
    }

    /** Presses the positive button of the open confirm dialog. */
    fun confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }
}

/**
 * Drops the Helper singleton: Robolectric keeps static state between tests in one JVM while each
 * test gets a fresh application and stored preferences, so a kept Helper would read the last
 * test's preferences while the service writes this test's.
 */
fun freshHelper() {
    // Sets the static "instance" field to null; the next access then builds a new Helper.
    io.caldemex.ntfy.models.Helper::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
}
