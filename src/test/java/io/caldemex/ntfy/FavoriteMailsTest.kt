/*
 * Drives the Favorite and Mails tabs of ChatActivity under Robolectric with native graphics.
 * Channels are seeded through the channel repository, and each test checks both what the screen
 * shows and what the database holds after swipes, pulls and taps. start() seeds four channels and
 * builds the activity. The tests then poll with Screen.waitFor and waitForText, because the lists
 * change asynchronously. Dialog content lives in a window of its own, so dialogNodes and
 * dialogClick reach it through ShadowDialog instead.
 */
package io.caldemex.ntfy

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The Favorite and Mails tabs over channels in the database, driven as a user would. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class FavoriteMailsTest {
    /**
     * Inserts each channel with createNew inside one onIo block; it is used both before launch and
     * while the screen is up, to check that the lists update live.
     */
    private fun add(vararg channels: ChannelsEntity) = onIo { channels.forEach { Dependencies.channelRepository.createNew(it) } }

    private fun channel(address: String) = onIo { Dependencies.channelRepository.getChannelByAddr(address)!! }

    /** The Compose AlertDialog draws in a window of its own, which Screen does not reach. */
    private fun dialogNodes(): List<SemanticsNode> {
        // Only the most recent dialog is examined, and only while it shows; a dismissed one yields
        // no nodes, so waitFor predicates over it simply stay false.
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } ?: return emptyList()
        // Stops descending at the first RootForTest on each branch, collecting every Compose root
        // view under the dialog's decor view.
        fun roots(v: View): List<View> =
            if (v is RootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
        return roots(dialog.window!!.decorView).flatMap { (it as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }
    }

    /**
     * Joins all Text values of a node with spaces; a node with no Text gives an empty string, so
     * it never matches a button label.
     */
    private fun SemanticsNode.label() = config.getOrNull(SemanticsProperties.Text).orEmpty().joinToString(" ") { it.text }

    private fun dialogClick(text: String) {
        // last() throws if no node carries exactly this text. The loop then climbs to the nearest
        // ancestor with an OnClick action, because the node holding the text need not be the
        // clickable one.
        var n: SemanticsNode? = dialogNodes().last { text == it.label() }
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Seeds two favourites (one of them archived), a plain channel and a mail channel, so each
     * tab's filter has something to leave out; newCount 3 and 2 appear on screen as +3 and +2.
     */
    private fun start(): Screen {
        add(
            ChannelsEntity(address = "a", displayName = "Alpha", type = "default", favorite = 1, newCount = 3, lastActive = 30),
            ChannelsEntity(address = "b", displayName = "Beta", type = "default", favorite = 1, archived = 1, lastActive = 20),
            ChannelsEntity(address = "g", displayName = "Gamma", type = "default", lastActive = 10),
            ChannelsEntity(address = "m", displayName = "Letters", type = "mail", newCount = 2, lastActive = 5),
        )
        // setup() takes the activity through create, start and resume; the controller is kept so
        // that tearDown can destroy it.
        controller = Robolectric.buildActivity(ChatActivity::class.java).setup()
        return Screen { controller!!.get() }
    }

    /**
     * Null until start() runs, so the safe calls in tearDown do nothing in a test that never
     * launched the activity.
     */
    private var controller: ActivityController<ChatActivity>? = null

    @Before
    fun setUp() = resetComposeUiDispatcher()

    // The view models' collectors end with the activity, not with the test.
    @After
    fun tearDown() {
        controller?.pause()?.stop()?.destroy()
    }

    @Test
    fun favoriteListsLiveMutesBySwipeHidesArchivedAndOpensChat() {
        val screen = start()
        screen.waitForText("Alpha")
        // Beta is archived but still listed before the hide-archived step; Alpha's newCount of 3
        // shows as +3.
        assertTrue(screen.has("+3") && screen.has("Beta"))
        // Gamma is not a favourite and Letters is a mail channel, so neither belongs in this tab.
        assertFalse(screen.has("Gamma") || screen.has("Letters"))
        screen.shot("favorite")

        // Live: a channel made favourite elsewhere shows up.
        add(ChannelsEntity(address = "d", displayName = "Delta", type = "default", favorite = 1, lastActive = 40))
        screen.waitForText("Delta")

        // A swipe to the left mutes, one to the right unmutes.
        screen.swipe("Alpha", -300f)
        // Muting is checked in the database, not on screen: any non-zero mutedUntil counts.
        screen.waitFor("Alpha muted") { channel("a").mutedUntil != 0L }
        screen.swipe("Alpha", 300f)
        screen.waitFor("Alpha unmuted") { channel("a").mutedUntil == 0L }

        // Pull to refresh: a drag down on the list asks, and OK hides the archived channel.
        val list = screen.node("Delta").boundsInWindow
        // Starts 5 px below the top of the row and drags 300 px straight down, which the list
        // takes as a pull to refresh.
        screen.drag(list.center.x, list.top + 5f, list.center.x, list.top + 305f)
        screen.waitFor("the hide-archived question") { dialogNodes().any { "Do you want to hide archived channels?" in it.label() } }
        dialogClick("OK")
        screen.waitFor("Beta hidden") { !screen.has("Beta") }
        // Hiding changes archived from 1 to 2 rather than deleting the row.
        assertEquals(2, channel("b").archived)
        assertTrue(screen.has("Alpha"))

        // A tap opens the chat, with an input field.
        screen.click("Alpha")
        screen.waitForText("Message")
        // The tab's route label is gone, so the chat has replaced the tab screen.
        assertFalse(screen.has("FAVORITE_ROUTE"))
        screen.shot("favorite_chat")
    }

    @Test
    fun mailsListsLiveMutesBySwipeAndOpensChatWithoutInput() {
        val screen = start()
        screen.waitForText("Favorite")
        screen.click("MAILS_ROUTE")
        screen.waitForText("Letters")
        // Letters' newCount of 2 shows as +2; the favourite and plain channels are filtered out of
        // this tab.
        assertTrue(screen.has("+2"))
        assertFalse(screen.has("Alpha") || screen.has("Gamma"))

        add(ChannelsEntity(address = "n", displayName = "Notices", type = "mail", lastActive = 50))
        screen.waitForText("Notices")
        screen.shot("mails")

        screen.swipe("Letters", -300f)
        screen.waitFor("Letters muted") { channel("m").mutedUntil != 0L }

        screen.click("Letters")
        screen.waitFor("the chat") { !screen.has("MAILS_ROUTE") && screen.has("Letters") }
        // An absence check passes trivially before the chat has drawn, so the screen settles for a
        // second before asserting that there is no Message input.
        screen.settle(1000)
        assertFalse(screen.has("Message"))
        screen.shot("mails_chat")
    }
}
