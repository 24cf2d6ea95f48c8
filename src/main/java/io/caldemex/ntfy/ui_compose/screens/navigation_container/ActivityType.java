/*
 * Two activity kinds to choose between: main settings or dialog settings.
 */
package io.caldemex.ntfy.ui_compose.screens.navigation_container;

public enum ActivityType {
    MAIN_SETTINGS,
    DIALOG_SETTINGS;
}
