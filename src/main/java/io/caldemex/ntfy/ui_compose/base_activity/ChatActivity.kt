/*
 * Applies the stored dark mode and has its view model start the app's components. It then picks
 * the main screen's first destination from the launching intent's extras and shows MainScreen
 * inside AppTheme. MainScreen gets navigateToOtherActivity to open the two settings screens, which
 * are separate activities.
 */
package io.caldemex.ntfy.ui_compose.base_activity

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.navigation.compose.rememberNavController
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.ui_compose.screens.navigation_container.ActivityType
import io.caldemex.ntfy.ui_compose.screens.navigation_container.MainScreen
import io.caldemex.ntfy.ui_view.activities.DialogSettingsActivity
import io.caldemex.ntfy.ui_view.main_settings.MainSettingsActivity

/**
 * The launcher: starts the app's components, then shows the main screen at the destination its
 * intent asks for ("screenRoute", or a chat from a notification through "chatId" and "chatRoute").
 */
class ChatActivity : AppCompatActivity() {
    private val vm: ChatActivityViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // setDefaultNightMode runs before super.onCreate, so this activity is created in that mode
        // rather than recreated after it.
        AppCompatDelegate.setDefaultNightMode((application as App).helper.darkMode)
        super.onCreate(savedInstanceState)
        vm.initComponents(this)
        // getLongExtra gives -1 when no chat id came with the intent, and getStringExtra gives
        // null for a missing route; getStartDestination decides from these values.
        val startDestination = vm.getStartDestination(
            intent.getStringExtra("screenRoute"),
            intent.getLongExtra(EXTRA_CHAT_ID, -1L),
            intent.getStringExtra(EXTRA_CHAT_ROUTE)
        )
        setContent {
            AppTheme {
                MainScreen(startDestination, rememberNavController(), ::navigateToOtherActivity)
            }
        }
    }

    private fun navigateToOtherActivity(type: ActivityType, dial: Long?, parentScreen: String?) {
        when (type) {
            ActivityType.MAIN_SETTINGS -> startActivity(Intent(this, MainSettingsActivity::class.java))
            // The settings activity always gets non-null extras: a missing chat id is sent as 0
            // and a missing parent screen as an empty string.
            ActivityType.DIALOG_SETTINGS -> startActivity(
                Intent(this, DialogSettingsActivity::class.java)
                    .putExtra("id", dial ?: 0L)
                    .putExtra("parentScreen", parentScreen ?: "")
            )
        }
    }

    companion object {
        const val EXTRA_CHAT_ID = "chatId"
        const val EXTRA_CHAT_ROUTE = "chatRoute"
    }
}
