package io.caldemex.ntfy

import android.os.Looper
import androidx.work.WorkManager
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun launcherStartsServiceAndPeriodicWorks() {
        val activity = Robolectric.buildActivity(ChatActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()

        val started = shadowOf(activity.application).nextStartedService
        assertEquals(SubscriberService::class.java.name, started.component?.className)
        assertEquals("START", started.action)

        val works = WorkManager.getInstance(activity)
        for (name in listOf("NtfyPollWorkerPeriodic", "NtfyAutoRestartWorkerPeriodic", "NtfyDeleteWorkerPeriodic")) {
            assertEquals(name, 1, works.getWorkInfosForUniqueWork(name).get().size)
        }
    }
}
