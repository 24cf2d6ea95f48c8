package io.caldemex.ntfy.ui_view.main_settings.general_settings

import androidx.preference.PreferenceDataStore

/** Custom PreferenceDataStore to avoid values from being read/written directly.
 *  Used by the clear-logs preference, so nothing is written to SharedPreferences.
 */
internal class ClearLogsPrefDataStore : PreferenceDataStore()
