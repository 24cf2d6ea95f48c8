package io.caldemex.ntfy.ui_compose.base_activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.navigation.compose.rememberNavController
import io.caldemex.ntfy.ui_compose.screens.navigation_container.ActivityType
import io.caldemex.ntfy.ui_compose.screens.navigation_container.MainScreen
import io.caldemex.ntfy.ui_view.activities.DialogSettingsActivity

/**
 * Host of the compose screens. The "screenRoute" extra picks the start tab; "chatId" and
 * "chatRoute" open a chat directly.
 */
class ChatActivity : ComponentActivity() {
    private val viewModel: ChatActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.initComponents(this)
        val extras = intent.extras
        val startDestination = viewModel.getStartDestination(
            extras?.getString("screenRoute"),
            extras?.getLong("chatId", -1L),
            extras?.getString("chatRoute")
        )
        setContent {
            AppTheme {
                MainScreen(startDestination, rememberNavController(), ::navigateToOtherActivity)
            }
        }
    }

    private fun navigateToOtherActivity(type: ActivityType, dial: Long?, parentScreen: String?) {
        when (type) {
            ActivityType.DIALOG_SETTINGS -> {
                val intent = Intent(this, DialogSettingsActivity::class.java)
                intent.putExtra("id", dial ?: -1L)
                intent.putExtra("parentScreen", parentScreen ?: "")
                startActivity(intent)
            }
            ActivityType.MAIN_SETTINGS -> {
                // The main settings activity is not part of this tree yet.
            }
        }
    }
}
