/*
 * Package-private two-value enum for the NORMAL or ENTERED background state.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder;

// Enums
enum BackgroundColorType {
    NORMAL,
    ENTERED;
}
