package io.caldemex.ntfy.ui_compose.sreen_components

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import kotlinx.coroutines.flow.StateFlow

@Composable
fun ShowToast(context: Context, showToastFlow: StateFlow<Int>) {
    val showToast by showToastFlow.collectAsState()
    // -1 means there is no message to show; otherwise the value is a string resource id
    if (showToast != -1) {
        // This runs on every recomposition with the same value, so the flow should be reset to -1
        // after a toast is shown.
        Toast.makeText(context, showToast, Toast.LENGTH_SHORT).show()
    }
}
