/*
 * Package-private three-value enum for the NORMAL, ENTERED or EXITED color state.
 */
package io.caldemex.ntfy.ui_compose.screens.home.folder;

enum ColorType {
    NORMAL,
    ENTERED,
    EXITED;
}
