package io.caldemex.ntfy.msg

import android.app.Activity
import android.content.pm.PackageManager
import androidx.activity.result.ActivityResultLauncher
import androidx.core.content.ContextCompat

object PermissionManager {
    /**
     * Checks if all required permissions are granted, and requests them if necessary.
     * Executes the provided code block if all permissions are granted.
     *
     * @param activity The activity context
     * @param requestPermissionLauncher The launcher for permission requests
     * @param permissions List of permissions to check
     * @param executeCode Lambda to execute if all permissions are granted
     */
    fun checkPermissions(
        activity: Activity,
        requestPermissionLauncher: ActivityResultLauncher<Array<String>>,
        permissions: List<String>,
        executeCode: () -> Unit
    ) {
        // Only permissions not yet granted are requested, so the system dialog never asks again
        // for ones already held.
        val permissionsNeeded = permissions.filter {
            ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED
        }

        // An empty permission list counts as all granted and runs the block at once.
        if (permissionsNeeded.isEmpty()) {
            executeCode.invoke()
        } else {
            // The block is not run on this path; whatever follows a grant has to be handled by the
            // launcher's result callback.
            requestPermissionLauncher.launch(permissionsNeeded.toTypedArray())
        }
    }
}
