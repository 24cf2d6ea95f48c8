/*
 * Hosts the dialog settings screen. It inflates its view binding, applies insets to the root and
 * puts a DialogPreferenceFragment into the settings container. The id and parent screen from its
 * navigation arguments are exposed through ISendId.
 */
package io.caldemex.ntfy.ui_view.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.navArgs
import io.caldemex.ntfy.databinding.ActivityDialogSettingsBinding
import io.caldemex.ntfy.models.interfaces.ISendId
import io.caldemex.ntfy.ui_view.dialog_preference.DialogPreferenceFragment
import io.caldemex.ntfy.util.setInsets
import yy.team.cht.R

class DialogSettingsActivity : AppCompatActivity(), ISendId {

    private var _viewBinding: ActivityDialogSettingsBinding? = null
    private val viewBinding get() = _viewBinding
    /**
     * navArgs builds this lazily from the intent extras, so the arguments are parsed only on first
     * access.
     */
    private val args by navArgs<DialogSettingsActivityArgs>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        _viewBinding = ActivityDialogSettingsBinding.inflate(layoutInflater)
        setContentView(viewBinding?.root)
        viewBinding?.root?.let { setInsets(it) }

        supportFragmentManager
            .beginTransaction()
            .replace(R.id.settings_container, DialogPreferenceFragment())
            .commit()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cleared so the destroyed activity no longer holds its views through the binding.
        _viewBinding = null
    }

    override fun getId() = args.id
    override fun getParentScreen() = args.parentScreen
}
