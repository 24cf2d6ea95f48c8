package io.caldemex.ntfy

import android.content.ClipData
import android.content.Intent
import android.os.Looper
import android.view.DragEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.InfiniteAnimationPolicy
import androidx.compose.ui.platform.WindowRecomposerFactory
import androidx.compose.ui.platform.WindowRecomposerPolicy
import androidx.compose.ui.platform.createLifecycleAwareWindowRecomposer
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.caldemex.ntfy.app.App
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.db.entities.ThreeItemEntity
import io.caldemex.ntfy.models.enums.FolderTypes
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.flow.first
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.DragEventBuilder
import org.robolectric.shadows.ShadowToast
import yy.team.cht.R

/** The Home tab (issue #6): the folder tree, driven as a user drives it, seen on screen and in the database or on the stand-in. */
@OptIn(InternalComposeUiApi::class)
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class HomeTest {
    private val app = RuntimeEnvironment.getApplication() as App

    // A shown popup (the folder menu) polls its place on screen from each frame for as long as it
    // is up (Compose's Popup, withInfiniteAnimationFrameNanos); Robolectric answers a frame request
    // at once, so that loop never lets the clock move. As Compose's own test rule does, infinite
    // animations are parked under an InfiniteAnimationPolicy in the windows' recomposers.
    @Before
    fun parkInfiniteAnimations() {
        resetComposeUiDispatcher()
        // The factory is read when a window makes its recomposer, so it has to be in place before
        // the activity is launched.
        WindowRecomposerPolicy.setFactory { view ->
            view.createLifecycleAwareWindowRecomposer(object : InfiniteAnimationPolicy {
                // awaitCancellation suspends until the recomposer's scope is cancelled, so the
                // block, and the frames it would ask for, never run.
                override suspend fun <R> onInfiniteOperation(block: suspend () -> R): R = awaitCancellation()
            })
        }
    }

    // Compose's UI dispatcher outlives a test (it is kept per thread), and Robolectric drops the
    // frames still queued when a test ends; so each test ends with its frames run and the activity
    // gone, or the next test's screen would wait for a frame that never comes.
    @After
    fun finish() {
        val looper = shadowOf(Looper.getMainLooper())
        // Pending frames run while the activity is still alive, before it is torn down.
        looper.idleFor(Duration.ofMillis(500))
        controller?.pause()?.stop()?.destroy()
        // Idles again so the work queued by destroy runs before the test ends.
        looper.idleFor(Duration.ofMillis(500))
        // Puts the default factory back so the parked policy does not reach later tests in the
        // same JVM.
        WindowRecomposerPolicy.setFactory(WindowRecomposerFactory.LifecycleAware)
    }

    private var controller: ActivityController<ChatActivity>? = null
    private val launchedActivity get() = controller?.get()

    private fun launchHome(): Screen {
        // The screenRoute extra opens the Home tab directly.
        val c = Robolectric.buildActivity(ChatActivity::class.java,
            Intent(app, ChatActivity::class.java).putExtra("screenRoute", "HOME_ROUTE")).setup()
        controller = c
        return Screen { c.get() }
    }

    /**
     * Keyed by folder name, so two folders with the same name would collapse into one entry.
     */
    private fun openStates() = folders().associate { it.name to it.activeState }

    private fun folders() = onIo { Dependencies.threeRepository.allFoldersThreeFlow().first() }

    @Test
    fun treeFromDatabaseOpensFoldersAndChats() {
        onIo {
            Dependencies.init(app)
            // activeState 1 is the closed state here: the test expects 0 after the first click
            // opens the folder and 1 after the second click closes it.
            Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f1", "Work", 1))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c1", displayName = "Lobby", type = "default"))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c2", displayName = "Payroll", type = "default", folder = "f1"))
        }
        val screen = launchHome()
        screen.waitForText("Work")
        // Channels without a folder come first, then folders; a closed folder hides its channels.
        assertTrue(screen.node("Lobby").boundsInRoot.top < screen.node("Work").boundsInRoot.top)
        assertFalse(screen.has("Payroll"))
        screen.click("Work")
        screen.waitFor("Work open") { screen.has("Payroll") && openStates() == mapOf("Work" to 0) }
        screen.shot("home-tree")
        screen.click("Work")
        screen.waitFor("Work closed") { !screen.has("Payroll") && openStates() == mapOf("Work" to 1) }

        screen.tap("Lobby")
        screen.waitFor("Lobby's chat") { screen.has("Send") && screen.has("Lobby") && !screen.has("Work") }
    }

    @Test
    fun createRenameDeleteGoThroughTheServer() {
        val h = ServiceHarness()
        try {
            val screen = launchHome()
            screen.waitForText("Home")
            // Each poll first hands the intents started so far to the harness, so the service's
            // answers reach the database while waiting.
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
            // Nothing was started for the duplicate name, so no request left the app.
            assertNull(shadowOf(app).peekNextStartedService())
            screen.click("Cancel")
            assertEquals(1, folders().size)

            // A new channel in the folder picked in the create dialog.
            screen.click(addButtons(screen).first())
            screen.type("Channel name", "Payroll")
            screen.click("Choose a base folder")
            screen.waitForText("Work")
            screen.click("Work")
            // The picked folder replaces the hint text on the button.
            screen.waitFor("the picked folder on the button") { !screen.has("Choose a base folder") && screen.has("Payroll") }
            screen.shot("home-create-channel")
            screen.click("OK")
            // A channel belongs to a folder by holding the folder's uniqueId.
            until("channel Payroll in Work") { channels().any { it.displayName == "Payroll" && it.folder == work.uniqueId } && screen.has("Payroll") }

            // Rename through the folder's menu.
            screen.click("More")
            screen.click("Change folder name")
            screen.type("Work", "Office")
            screen.click("OK")
            until("folder renamed") { folders().single().name == "Office" && screen.has("Office") && !screen.has("Work") }

            // Delete it keeping its channels: they move out of the folder.
            screen.click("More")
            screen.click("Delete folder")
            screen.click("Delete")
            until("folder gone, channel kept") {
                // An empty folder value means the channel sits at the top level.
                folders().isEmpty() && channels().single().folder == "" && !screen.has("Office") && screen.has("Payroll")
            }

            // Delete a folder with its channels: both go.
            SubscribeActions.sendCreateFolder(app, FolderTypes.FOLDER, "Old")
            until("folder Old") { folders().any { it.name == "Old" } }
            // Office is gone, so Old is the only folder and single() holds.
            SubscribeActions.sendCreateDialog("Ledger", folders().single().uniqueId)
            until("Ledger in Old") { channels().any { it.displayName == "Ledger" && it.folder != "" } && screen.has("Ledger") }
            screen.click("More")
            screen.click("Delete folder")
            // The keep-or-delete-channels checkbox, taken as the last toggleable node on screen.
            screen.click(screen.nodes().last { it.config.contains(SemanticsProperties.ToggleableState) })
            screen.click("Delete")
            until("folder and its channel gone") {
                folders().isEmpty() && channels().map { it.displayName } == listOf("Payroll") && !screen.has("Old") && !screen.has("Ledger")
            }
        } finally {
            h.close()
        }
    }

    @Test
    fun searchJumpsToFolderOrChat() {
        onIo {
            Dependencies.init(app)
            // Folder ids 1, 2 and channel ids 1, 2: a channel's id must not open a folder.
            Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f1", "Work", 1))
            Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f2", "Old", 1))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c1", displayName = "Lobby", type = "default"))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c2", displayName = "Payroll", type = "default", folder = "f1"))
        }
        val screen = launchHome()
        screen.waitForText("Work")

        screen.click("DialogSearchButton")
        screen.type("Enter the name", "Wor")
        screen.waitFor("the folder found") { screen.has("Work") && !screen.has("Lobby") }
        screen.click("Work")
        screen.waitFor("the tree with Work open") { screen.has("Payroll") && !screen.has("Enter the name") }
        // Opening a folder from search leaves the other folder closed.
        assertEquals(mapOf("Work" to 0, "Old" to 1), openStates())

        screen.click("DialogSearchButton")
        screen.type("Enter the name", "Pay")
        screen.waitForText("Payroll")
        screen.shot("home-search")
        screen.click("Payroll")
        screen.waitFor("the chat") { screen.has("Send") && screen.has("Payroll") }
        // The channel's folder is open behind the chat, the other one closed.
        screen.waitFor("Work open, Old closed") { openStates() == mapOf("Work" to 0, "Old" to 1) }
    }

    @Test
    fun swipeMutesAndUnmutesChannelOrFolder() {
        onIo {
            Dependencies.init(app)
            Dependencies.threeRepository.addNewFolder(ThreeItemEntity(0L, "f1", "Work", 0))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c1", displayName = "Lobby", type = "default"))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c2", displayName = "Payroll", type = "default", folder = "f1"))
            Dependencies.channelRepository.createNew(ChannelsEntity(address = "c3", displayName = "Ledger", type = "default", folder = "f1"))
        }
        val screen = launchHome()
        screen.waitForText("Ledger")
        fun muted() = channels().associate { it.displayName to it.mutedUntil }
        fun swipe(text: String, dx: Float, toast: String, state: Map<String?, Long>) {
            screen.settle(1000) // the row swiped before has settled back
            screen.swipe(text, dx)
            screen.waitFor(toast) { ShadowToast.getTextOfLatestToast() == toast && muted() == state }
        }

        // Muted channels read mutedUntil 1; muting a folder mutes both of its channels and leaves
        // Lobby untouched.
        swipe("Lobby", -200f, "Channel Lobby muted", mapOf("Lobby" to 1L, "Payroll" to 0L, "Ledger" to 0L))
        swipe("Lobby", 200f, "Channel Lobby unmuted", mapOf("Lobby" to 0L, "Payroll" to 0L, "Ledger" to 0L))
        swipe("Work", -200f, "Folder Work muted", mapOf("Lobby" to 0L, "Payroll" to 1L, "Ledger" to 1L))
        swipe("Work", 200f, "Folder Work unmuted", mapOf("Lobby" to 0L, "Payroll" to 0L, "Ledger" to 0L))
    }

    @Test
    fun dragChannelOntoFolderAndOutOfIt() {
        val h = ServiceHarness()
        try {
            // Created through the service before launch, so the tree shows both rows from the
            // start.
            SubscribeActions.sendCreateFolder(app, FolderTypes.FOLDER, "Work")
            SubscribeActions.sendCreateDialog("Lobby", "")
            h.await("folder and channel") { folders().isNotEmpty() && channels().isNotEmpty() }
            val work = folders().single()
            val screen = launchHome()
            screen.waitForText("Lobby")
            fun until(what: String, done: () -> Boolean) = screen.waitFor(what, 20) { pump(h); done() }

            // Robolectric's window has no valid surface, so the system drag that the long press
            // starts (startDragAndDrop) does not run here. The system's part is played instead: the
            // drag events, carrying the clip the row builds (its channel address), go to the window,
            // and the screen's own drop targets take the drop.
            fun dragTo(address: String, target: Offset) {
                val clip = ClipData.newPlainText("fileName", address)
                // Only the drop carries the clip data; the other events carry just its
                // description.
                for ((action, data) in listOf(DragEvent.ACTION_DRAG_STARTED to null, DragEvent.ACTION_DRAG_LOCATION to null,
                    DragEvent.ACTION_DROP to clip, DragEvent.ACTION_DRAG_ENDED to null)) {
                    composeRoot().dispatchDragEvent(DragEventBuilder.newBuilder().setAction(action).setX(target.x).setY(target.y)
                        .setClipDescription(clip.description).setClipData(data).setResult(true).build())
                    // Each event is handled and drawn before the next one is sent.
                    screen.settle(64)
                }
            }
            // The row puts its channel address in the clip, so the drop is matched by that value.
            val lobby = channels().single().address

            dragTo(lobby, screen.node("Work").boundsInRoot.center)
            until("Lobby in Work") { channels().single().folder == work.uniqueId && screen.has("Lobby") }
            // Out of the folder: onto the list's empty area below the rows.
            val below = screen.node("Lobby").boundsInRoot.let { Offset(it.center.x, it.bottom + 80f) }
            dragTo(lobby, below)
            // Being back at the top level is also checked on screen: Lobby is drawn above the
            // folder again.
            until("Lobby at top level") { channels().single().folder == "" && screen.node("Lobby").boundsInRoot.top < screen.node("Work").boundsInRoot.top }
            screen.shot("home-dragged-out")
        } finally {
            h.close()
        }
    }

    /** The activity's Compose view, which takes the window's drag events. */
    private fun composeRoot(): View {
        // Depth-first search; the first Compose root found is the activity's.
        fun find(v: View): View? = if (v is RootForTest) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        return find(launchedActivity!!.window.decorView)!!
    }

    private fun addButtons(screen: Screen) = screen.nodes().filter { it.config.getOrNull(SemanticsProperties.ContentDescription) == listOf("Add") }

    private fun channels() = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }.filterNotNull()

    private fun pump(h: ServiceHarness) {
        while (true) {
            // Drains every started service; intents for other services are dropped, and the loop
            // ends when none is left.
            val next = shadowOf(app).nextStartedService ?: break
            if (next.component?.className == SubscriberService::class.java.name) h.deliver(next)
        }
    }
}
