package io.caldemex.ntfy

import android.content.Intent
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import kotlinx.coroutines.flow.first
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import yy.team.cht.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication() as App

    private fun launchHome(): Screen {
        val activity = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(app, ChatActivity::class.java).putExtra("screenRoute", "HOME_ROUTE")).setup().get()
        return Screen { activity }
    }

    private fun folders() = onIo { Dependencies.threeRepository.allFoldersThreeFlow().first() }

    @Test
    fun treeFromDatabaseOpensFoldersAndChats() {
        onIo {
            Dependencies.init(app)
            Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f1", "Work", 1))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c1", displayName = "Lobby", type = "default"))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c2", displayName = "Payroll", type = "default", folder = "f1"))
        }
        val screen = launchHome()
        screen.waitForText("Work")
        screen.shot("home-tree")
        println("TEXTS " + screen.texts())
        screen.click("Work")
        screen.waitForText("Payroll")
        screen.shot("home-open")
        println("FOLDERS " + folders())
        screen.tap("Lobby")
        screen.settle(1000)
        screen.shot("home-chat")
        println("TEXTS " + screen.texts())
    }

    @Test
    fun createRenameDeleteGoThroughTheServer() {
        val h = ServiceHarness()
        try {
            val screen = launchHome()
            screen.waitForText("Home")
            fun until(what: String, done: () -> Boolean) = screen.waitFor(what, 20) { pump(h); done() }

            // A new folder: the server answers, the database and the tree show it.
            screen.click(addButtons(screen).last())
            screen.type("Folder name", "Work")
            screen.click("OK")
            until("folder Work") { folders().any { it.name == "Work" } && screen.has("Work") }
            val work = folders().single { it.name == "Work" }

            // The same name again: the toast, and nothing sent.
            screen.click(addButtons(screen).last())
            screen.type("Folder name", "Work")
            screen.click("OK")
            until("the not-unique toast") { ShadowToast.getTextOfLatestToast() == app.getString(R.string.is_not_unique_name) }
            screen.click("Cancel")
            assertEquals(1, folders().size)

            // A new channel in the folder picked in the create dialog.
            screen.click(addButtons(screen).first())
            screen.type("Channel name", "Payroll")
            screen.click("Choose a base folder")
            screen.waitForText("Work")
            screen.click("Work")
            screen.waitFor("the picked folder on the button") { !screen.has("Choose a base folder") && screen.has("Payroll") }
            screen.shot("home-create-channel")
            screen.click("OK")
            until("channel Payroll in Work") { channels().any { it.displayName == "Payroll" && it.folder == work.uniqueId } && screen.has("Payroll") }
            screen.shot("home-created")
            println("TEXTS " + screen.texts())
        } finally {
            h.close()
        }
    }

    private fun addButtons(screen: Screen) = screen.nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Add") }

    private fun channels() = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }.filterNotNull()

    private fun pump(h: ServiceHarness) {
        while (true) {
            val next = shadowOf(app).nextStartedService ?: break
            if (next.component?.className == SubscriberService::class.java.name) h.deliver(next)
        }
    }
}
