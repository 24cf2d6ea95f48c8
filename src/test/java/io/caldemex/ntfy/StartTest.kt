package io.caldemex.ntfy

import androidx.core.view.WindowCompat
import androidx.work.WorkManager
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The app as the launcher starts it; the README's start command runs this and keeps the screens under target/screens (at a phone's density). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartTest {
    @Before
    fun setUp() = resetComposeUiDispatcher()

    @Test
    fun launcherShowsMainScreenStartsServiceAndPeriodicWorks() {
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        val screen = Screen { activity }
        screen.waitForText("Favorite")
        screen.shot("start")
        // The light surface gets dark navigation bar icons.
        assertTrue(WindowCompat.getInsetsController(activity.window, activity.window.decorView).isAppearanceLightNavigationBars)

        // This takes the earliest intent still in the started-service queue.
        val started = shadowOf(activity.application).nextStartedService
        assertEquals(SubscriberService::class.java.name, started.component?.className)
        assertEquals("START", started.action)
        val works = WorkManager.getInstance(activity)
        for (name in listOf("NtfyPollWorkerPeriodic", "NtfyAutoRestartWorkerPeriodic", "NtfyDeleteWorkerPeriodic")) {
            // Each periodic job must exist exactly once under its unique name.
            assertEquals(name, 1, works.getWorkInfosForUniqueWork(name).get().size)
        }

        // The bottom bar: each tab shows its screen.
        for ((tab, title) in listOf("HOME_ROUTE" to "Home", "MAILS_ROUTE" to "Mails", "FAVORITE_ROUTE" to "Favorite")) {
            screen.click(tab)
            screen.waitForText(title)
            screen.shot(title)
        }
        // Back to the tab before, then the same tab again: it is shown again.
        activity.onBackPressedDispatcher.onBackPressed()
        screen.waitForText("Mails")
        // Clicking the tab that is already current must leave its screen showing.
        screen.click("FAVORITE_ROUTE")
        screen.waitForText("Favorite")
    }
}
