package io.caldemex.ntfy.ui_view.main_settings

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import io.caldemex.ntfy.databinding.ActivityDialogSettingsBinding
import io.caldemex.ntfy.ui_view.main_settings.general_settings.SettingsFragment
import io.caldemex.ntfy.util.setInsets
import yy.team.cht.R

/**
 * Hosts the main settings (SettingsFragment), reusing the channel settings layout.
 */
class MainSettingsActivity : AppCompatActivity() {

    /**
     * Nullable so onDestroy can release the view hierarchy.
     */
    private var _viewBinding: ActivityDialogSettingsBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _viewBinding = ActivityDialogSettingsBinding.inflate(layoutInflater)
        setContentView(_viewBinding?.root)
        _viewBinding?.root?.let { setInsets(it) }

        // After recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // Replacing rather than adding leaves exactly one fragment in the container.
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.settings_container, SettingsFragment())
                .commit()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        _viewBinding = null
    }

    /**
     * SettingsFragment asks for WRITE_EXTERNAL_STORAGE (request 2586) through this activity before
     * it changes the auto-download size on Android 9 and below; a grant applies the chosen size.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Android delivers an empty grantResults when the request is interrupted. firstOrNull
        // treats that as a denial.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == AUTO_DOWNLOAD_PERMISSION_REQUEST &&
            grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED
        ) {
            (supportFragmentManager.findFragmentById(R.id.settings_container) as? SettingsFragment)
                ?.initAutoDownloadPref()
        }
    }

    companion object {
        /**
         * Must equal the request code SettingsFragment uses, or a grant is never applied.
         */
        const val AUTO_DOWNLOAD_PERMISSION_REQUEST = 2586
    }
}
