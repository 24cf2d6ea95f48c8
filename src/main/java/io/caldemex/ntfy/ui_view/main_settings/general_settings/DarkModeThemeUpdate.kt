/*
 * Publishes the chosen dark-mode value on the shared theme flow.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import io.caldemex.ntfy.backup.Broadcasters

internal fun applyDarkModeChange(darkModePref: Int) {
	Broadcasters.currentThemeFlow.postValue(darkModePref)
}
