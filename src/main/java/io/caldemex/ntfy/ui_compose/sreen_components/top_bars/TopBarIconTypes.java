/*
 * Four top bar icon kinds: dialog settings, add dialog, trash and search.
 */
package io.caldemex.ntfy.ui_compose.sreen_components.top_bars;

public enum TopBarIconTypes {
    DIALOG_SETTINGS,
    ADD_DIALOG,
    TRASH,
    SEARCH;
}
