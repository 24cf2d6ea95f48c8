/*
 * Shows the given text through the shared toast helper.
 */
package io.caldemex.ntfy.ui_compose.screens.home

import io.caldemex.ntfy.util.showToastString

fun showSwipeToast(text: String) = showToastString(text)
