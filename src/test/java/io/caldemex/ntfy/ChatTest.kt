package io.caldemex.ntfy

import android.app.NotificationManager
import android.content.ClipboardManager
import android.content.Intent
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import io.caldemex.ntfy.db.Dependencies
import io.caldemex.ntfy.db.entities.ChannelsEntity
import io.caldemex.ntfy.managers.SharedPreferencesManager
import io.caldemex.ntfy.service.subscribe_service.SubscriberService
import io.caldemex.ntfy.service.subscribe_service.helpers.SubscribeActions
import io.caldemex.ntfy.ui_compose.base_activity.ChatActivity
import io.caldemex.ntfy.ui_view.activities.DialogSettingsActivity
import kotlinx.coroutines.flow.first
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.GraphicsMode

/** Issue #8: the chat screen against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@org.robolectric.annotation.Config(qualifiers = "h800dp")
class ChatTest {
    /**
     * One harness per test instance; it is closed in tearDown.
     */
    private val h = ServiceHarness()
    /**
     * lateinit because not every path opens a chat; tearDown checks `isInitialized` first.
     */
    private lateinit var controller: ActivityController<ChatActivity>
    /**
     * The lambda reads `controller` at each call, so `screen` follows each newly opened activity.
     */
    private val screen = Screen { controller.get() }
    /**
     * Every service intent `until` has delivered, in order; tests read the last SEND or search for
     * a given action.
     */
    private val serviceIntents = mutableListOf<Intent>()

    /**
     * Runs before each test, because more than one test here shows Compose in the same JVM.
     */
    @Before
    fun setUp() = resetComposeUiDispatcher()

    @After
    fun tearDown() {
        // Compose's UI dispatcher outlives the test; it must not be left with a frame pending on
        // this test's looper, or the next test's effects never run.
        if (::controller.isInitialized) controller.pause().stop().destroy()
        // Advances frames for a whole second after the destroy, so nothing the teardown scheduled
        // is left pending.
        screen.settle(1000)
        // Closed last, after the screen has settled.
        h.close()
    }

    private fun channels(): List<ChannelsEntity> = onIo { Dependencies.channelRepository.checkUpdateChannelsAll().first() }
    /**
     * `!!` fails the test if the channel is gone.
     */
    private fun channel(c: ChannelsEntity) = onIo { Dependencies.channelRepository.getChannelByAddr(c.address)!! }
    private fun messages(c: ChannelsEntity) = onIo { Dependencies.messagesRepository.getMessagesByChannel(c.id) }

    /**
     * Wraps raw JSON in a SEND intent and hands it to the service directly.
     */
    private fun send(json: String) =
        h.deliver(Intent(h.app, SubscriberService::class.java).setAction("SEND").putExtra("message_text", json))

    /** Hands the service what the app started it with, while the screen runs. */
    // With [frame] 16 the clock goes no faster than real time, so the screen's debounced saves don't
    // overtake its background reads (the database, the preferences).
    private fun until(what: String, frame: Long = 64, done: () -> Boolean) = try {
        // A 20-second deadline on the wall clock, checked after each pass.
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            // Lets the screen run `frame` milliseconds before the check.
            screen.settle(frame)
            while (true) {
                // The queue is drained until empty. Only intents addressed to SubscriberService
                // are recorded and delivered; others are dropped.
                val next = shadowOf(h.app).nextStartedService ?: break
                if (next.component?.className == SubscriberService::class.java.name) { serviceIntents += next; h.deliver(next) }
            }
            if (done()) break
            // The failure message lists the current screen texts, so a timeout shows what was
            // visible instead.
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what; on screen: ${screen.texts()}")
            Thread.sleep(20)
        }
    } catch (e: AssertionError) {
        // The screenshot name is built from `what`. For example, "the draft saved" becomes
        // "failed-the-draft-saved".
        screen.shot("failed-" + what.replace(' ', '-'))
        throw AssertionError(e.message + "; message bodies: " + visibleBodies(), e)
    }

    private fun createChannel(title: String): ChannelsEntity {
        // An empty second argument; the channel is then found by its display name.
        SubscribeActions.sendCreateDialog(title, "")
        h.await("the channel") { channels().any { it.displayName == title } }
        return channels().single { it.displayName == title }
    }

    /** A second user, invited into [c]. */
    private fun friendIn(c: ChannelsEntity): OtherClient {
        val friend = OtherClient(h.stub.url, "friend")
        // The friend gets an invite code from the server; the app then sends add_in_channel with
        // that code. The friend's own channel update shows that it has joined.
        friend.send("{\"type\":\"new_invite\"}")
        val code = friend.next("option").get("value").asString
        send("{\"type\":\"add_in_channel\",\"channel_addr\":\"${c.address}\",\"invite_code\":\"$code\"}")
        friend.next("channel_create_or_update")
        return friend
    }

    /**
     * JsonPrimitive writes the text as a quoted, escaped JSON string, so newlines and quotes in a
     * message survive.
     */
    private fun OtherClient.say(c: ChannelsEntity, text: String) =
        send("{\"type\":\"message\",\"channel\":\"${c.address}\",\"text\":${com.google.gson.JsonPrimitive(text)}}")

    private fun open(c: ChannelsEntity) {
        // The route extra names the tab that Back returns to; the back test expects "Home".
        controller = Robolectric.buildActivity(
            ChatActivity::class.java,
            Intent(h.app, ChatActivity::class.java).putExtra("chatId", c.id).putExtra("chatRoute", "HOME_ROUTE")
        ).setup()
    }

    // Message bodies are platform TextViews (links), outside the Compose semantics.
    private fun textViews(v: View = controller.get().window.decorView): List<TextView> = when (v) {
        is TextView -> listOf(v)
        is ViewGroup -> (0 until v.childCount).flatMap { textViews(v.getChildAt(it)) }
        else -> emptyList()
    }

    private fun bodyOf(text: String): TextView? = textViews().firstOrNull { it.text.toString() == text && it.isShown }

    /** The body of the message at the top of the list. */
    private fun topBody() = textViews().filter { it.isShown && it.text.startsWith("note") }
        .minBy { IntArray(2).also { xy -> it.getLocationInWindow(xy) }[1] }.text.toString()

    /**
     * Only bodies that are shown, in view-tree order; used to explain failures.
     */
    private fun visibleBodies() = textViews().filter { it.isShown }.map { it.text.toString() }

    /** The message (its clickable bubble) whose body shows [text]. */
    private fun bubble(text: String): SemanticsNode {
        // The point 2 px inside the body's top-left corner is used to pick the long-clickable
        // semantics node whose bounds contain it.
        val loc = IntArray(2).also { bodyOf(text)!!.getLocationInWindow(it) }
        return screen.nodes().filter { it.config.getOrNull(SemanticsActions.OnLongClick) != null }
            .first { it.boundsInWindow.contains(androidx.compose.ui.geometry.Offset(loc[0] + 2f, loc[1] + 2f)) }
    }

    private fun longTap(text: String) { bubble(text).config[SemanticsActions.OnLongClick].action!!.invoke(); screen.settle() }
    private fun tap(text: String) { bubble(text).config[SemanticsActions.OnClick].action!!.invoke(); screen.settle() }

    /** Contrast (as WCAG counts it) of [text]'s body colour on its bubble, the bubble's commonest pixel. */
    private fun contrastOf(text: String): Double {
        // The bubble's background is taken as its most frequent pixel colour, since the body text
        // covers only a part of it.
        val bitmap = screen.bitmap()
        val b = bubble(text).boundsInWindow
        val background = (b.left.toInt() until b.right.toInt()).flatMap { x -> (b.top.toInt() until b.bottom.toInt()).map { y -> bitmap.getPixel(x, y) } }
            .groupingBy { it }.eachCount().maxBy { it.value }.key
        // Relative luminance per WCAG: each channel is scaled to 0–1 and linearised, then
        // weighted. White gives 1.0 and black gives 0.0.
        fun luminance(c: Int) = listOf(Color.red(c), Color.green(c), Color.blue(c)).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }
            .let { 0.2126 * it[0] + 0.7152 * it[1] + 0.0722 * it[2] }
        val (light, dark) = listOf(luminance(bodyOf(text)!!.currentTextColor), luminance(background)).sortedDescending()
        // The lighter colour goes on top, so the ratio is at least 1. White on black gives (1 +
        // 0.05) / (0 + 0.05) = 21.
        return (light + 0.05) / (dark + 0.05)
    }

    private fun scrollUp() {
        val v = controller.get().window.decorView
        // The finger moves down from a quarter to three quarters of the height, which scrolls the
        // list toward older messages.
        screen.drag(v.width / 2f, v.height * 0.25f, v.width / 2f, v.height * 0.75f)
        screen.settle(1000)
    }

    @Test
    fun pagedMessagesTitleUnreadBadgeReadNotificationScrollRestoreAndBack() {
        val team = createChannel("Team")
        // Set through the repository before any message arrives, so these messages count as unread
        // and raise a notification.
        onIo { Dependencies.channelRepository.changeNotifyStateById(team.id, 0) } // a new channel comes muted
        val friend = friendIn(team)
        for (i in 1..30) friend.say(team, "note $i")
        val notifications = shadowOf(h.app.getSystemService(NotificationManager::class.java))
        h.await("30 unread messages and a notification") {
            // The notification is looked up by the channel id as an int, the same id the cancel
            // request carries.
            messages(team).size == 30 && channel(team).newCount == 30 && notifications.getNotification(team.id.toInt()) != null
        }

        // Opened (as from the notification): the latest message at the bottom, the title; the chat is
        // marked read and open, and its notification is cancelled.
        open(team)
        // Frame 16 is used while the chat first loads.
        until("the title and the latest message", frame = 16) { screen.has("Team") && bodyOf("note 30") != null }
        until("read, notification cancelled") {
            channel(team).newCount == 0 && notifications.getNotification(team.id.toInt()) == null
        }
        // `serviceIntents` is filled by `until`, so the cancel request must have passed through
        // it.
        assertTrue(serviceIntents.any { it.action == "CANCEL_NOTIFY" && it.getIntExtra("CurrentLaunchedDialogID", 0) == team.id.toInt() })
        assertEquals(team.id.toInt(), SharedPreferencesManager.getDataFromSPInt("CurrentLaunchedDialogID"))
        // A "30" text on screen is the jump button's count, so its absence means the list rests at
        // the latest message.
        until("no jump button at the latest message") { screen.texts().none { it.trim() == "30" } }
        screen.shot("chat-opened")

        // The title follows the channel's name live.
        send("{\"type\":\"edit_dialog\",\"old\":\"${team.address}\",\"new\":\"Team renamed\"}")
        until("the new title") { screen.has("Team renamed") }

        // Scrolled up: the jump button shows the unread count; it jumps to the latest and marks all read.
        scrollUp()
        until("the unread badge") { screen.texts().any { it.trim() == "30" } }
        assertTrue(bodyOf("note 30") == null)
        screen.shot("chat-badge")
        // Two steps: first the badge text node, then the last clickable node overlapping it, the
        // one drawn on top of it.
        val badge = screen.nodes().first { it.config.getOrNull(SemanticsProperties.Text)?.joinToString()?.trim() == "30" }
        // the button under the badge (drawn over the list, so after the messages)
        screen.click(screen.nodes().last { it.config.getOrNull(SemanticsActions.OnClick) != null && it.boundsInWindow.overlaps(badge.boundsInWindow) })
        // The jump must both show the latest message and mark every message read.
        until("the latest message, all read") { bodyOf("note 30") != null && messages(team).none { it.unread } }
        until("the button gone") { screen.texts().none { it.trim() == "30" } }

        // Scrolled up and left with Back: the parent tab; opened again: at the same message.
        scrollUp()
        val top = topBody()
        // The scroll must have left the first message, or the saved position could not be told
        // apart from the default.
        assertTrue(top, top != "note 1")
        until("the position saved") {
            // The anchor is stored per channel under "<id> ANCHOR_MESSAGE_ID". The default -1
            // matches no message until a save happens.
            val anchor = SharedPreferencesManager.getDataFromSPLong("${team.id} ANCHOR_MESSAGE_ID", h.app, -1)
            messages(team).singleOrNull { it.id == anchor }?.text == top
        }
        controller.get().onBackPressedDispatcher.onBackPressed()
        until("the Home tab") { screen.has("Home") }
        // Leaving the chat resets the open-chat id to 0.
        assertEquals(0, SharedPreferencesManager.getDataFromSPInt("CurrentLaunchedDialogID"))
        controller.pause().stop().destroy()
        open(team)
        // Checked again after a further second, so a late scroll after the restore would fail the
        // test.
        until("the saved position") { bodyOf(top) != null && topBody() == top }
        screen.settle(1000)
        assertEquals(top, topBody())
        friend.close()
    }

    @Test
    fun sendShowsSendingThenSentClearsTheDraftAndKeepsDraftPerChat() {
        val team = createChannel("Team")
        val other = createChannel("Other")
        open(team)
        until("the empty chat") { screen.has("No messages yet") }

        // Sent while the server is away: shown as sending; once the server accepts it, with its time.
        h.stub.stop()
        screen.type("Message", "hello friend")
        // The draft is stored per chat under "<id> INPUT_TEXT_KEY" while it is typed.
        until("the draft saved") { SharedPreferencesManager.getDataFromSPString("${team.id} INPUT_TEXT_KEY") == "hello friend" }
        screen.click("Send")
        until("the message, sending") { bodyOf("hello friend") != null && screen.has("Отправка...") }
        // The local copy has an id starting with "#"; after the server accepts it, the only
        // message with this text has an id starting with "m".
        assertTrue(messages(team).single().uniqId.startsWith("#"))
        // Once the server is back the request goes out; the server's copy (its id, in this channel)
        // replaces the local one.
        h.stub.start()
        until("the message, sent") { !screen.has("Отправка...") && bodyOf("hello friend") != null && screen.has("You") }
        assertTrue(messages(team).single { it.text == "hello friend" }.uniqId.startsWith("m"))

        // A sent message is no longer the draft: the chat opens again with an empty field.
        until("the draft cleared") { SharedPreferencesManager.getDataFromSPString("${team.id} INPUT_TEXT_KEY") == "" }
        controller.pause().stop().destroy()
        open(team)
        until("the chat again") { bodyOf("hello friend") != null }
        // The settle lets the restored field load before the empty hint is checked.
        screen.settle(1000)
        assertTrue(screen.has("Message"))
        assertFalse(screen.has("hello friend"))

        // A draft stays with its chat.
        screen.type("Message", "half a thought")
        // The draft is left unsent; it must survive destroying this chat and opening another.
        controller.pause().stop().destroy()
        open(other)
        until("the other chat, no draft") { screen.has("Other") && screen.has("Message") && !screen.has("half a thought") }
        controller.pause().stop().destroy()
        open(team)
        until("the draft back") { screen.has("half a thought") }
    }

    @Test
    fun selectDeleteCopyExpandLinksAndSettings() {
        val team = createChannel("Team")
        val friend = friendIn(team)
        friend.say(team, "first")
        friend.say(team, "second")
        friend.say(team, "third")
        friend.say(team, (1..12).joinToString("\n") { "line $it" })
        friend.say(team, "see https://example.com/page")
        h.await("the messages") { messages(team).size == 5 }
        val byText = messages(team).associateBy { it.text }
        open(team)
        until("the messages") { bodyOf("first") != null && bodyOf("see https://example.com/page") != null }

        // Long tap selects; taps then add and remove; Delete, unchecked: for me only.
        longTap("first")
        // The Delete action appears only in select mode.
        until("select mode") { screen.has("Delete") }
        tap("second")
        tap("third")
        // A second tap on "third" deselects it, so only "first" and "second" are deleted.
        tap("third")
        screen.click("Delete")
        val alert = screen.dialog()
        alert.waitForText("Delete for everyone")
        // Flips the dialog's first toggleable control. The request that follows has no for_all
        // key, and only the two chosen ids are sent.
        alert.click(alert.nodes().first { it.config.getOrNull(SemanticsProperties.ToggleableState) != null })
        alert.click("Delete")
        until("both gone") { bodyOf("first") == null && bodyOf("second") == null && messages(team).size == 3 }
        // The last SEND the screen made is the delete request.
        val request = serviceIntents.last { it.action == "SEND" }.getStringExtra("message_text")!!
        val sent = com.google.gson.JsonParser.parseString(request).asJsonObject
        assertEquals(setOf(byText["first"]!!.uniqId, byText["second"]!!.uniqId), sent.getAsJsonArray("ids").map { it.asString }.toSet())
        assertFalse(sent.has("for_all"))
        assertFalse(screen.has("Delete"))

        // Delete for all: the friend is told to drop it too (the first delete_message it gets: the
        // one for me only went to me).
        longTap("third")
        screen.click("Delete")
        screen.dialog().waitForText("Delete for everyone")
        // This time the toggle is left as it is.
        screen.dialog().click("Delete")
        until("third gone") { bodyOf("third") == null && messages(team).none { it.text == "third" } }
        // The friend's first delete_message frame names "third", so the earlier delete never
        // reached it.
        assertEquals(byText["third"]!!.uniqId, friend.next("delete_message").get("uniqid").asString)

        // Double tap copies the message.
        val link = bubble("see https://example.com/page").boundsInWindow
        // Tapped 4 px below the bubble's top edge, on the bubble rather than on the link further
        // in.
        screen.doubleTap(link.center.x, link.top + 4f)
        val clip = h.app.getSystemService(ClipboardManager::class.java)!!.primaryClip!!
        assertEquals("see https://example.com/page", clip.getItemAt(0).text.toString())

        // A long message: Expand, Collapse, kept in the database.
        until("the toggle") { screen.has("Expand") }
        val long = byText.keys.first { it.startsWith("line 1\n") }
        // The twelve-line message is cut to 8 lines until it is expanded; expanding removes the
        // limit.
        assertEquals(8, bodyOf(long)!!.maxLines)
        screen.click("Expand")
        // The expanded state is stored on the message, not only shown.
        until("expanded") { screen.has("Collapse") && messages(team).single { it.text == long }.isExpanded }
        assertEquals(Integer.MAX_VALUE, bodyOf(long)!!.maxLines)
        screen.click("Collapse")
        until("collapsed") { screen.has("Expand") && !messages(team).single { it.text == long }.isExpanded }

        // A link opens.
        val body = bodyOf("see https://example.com/page")!!
        val start = body.text.indexOf("https")
        // Layout coordinates are shifted by the text view's padding, so the touch lands 4
        // characters into "https" on the first line.
        val x = body.layout.getPrimaryHorizontal(start + 4) + body.totalPaddingLeft
        val y = (body.layout.getLineTop(0) + body.layout.getLineBottom(0)) / 2f + body.totalPaddingTop
        // A DOWN and an UP at the same point; the link then starts a VIEW intent for its address.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            body.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0))
        }
        val view = shadowOf(controller.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals("https://example.com/page", view.dataString)

        // The settings icon opens the channel's settings.
        screen.click("MainSettings")
        val settings = shadowOf(controller.get()).nextStartedActivity
        assertEquals(DialogSettingsActivity::class.java.name, settings.component?.className)
        assertEquals(team.id, settings.getLongExtra("id", 0))
        assertEquals("HOME_ROUTE", settings.getStringExtra("parentScreen"))
        friend.close()
    }

    @Test
    fun everyKindOfMessageReadsOnItsBubbleInLightAndDarkMode() {
        val team = createChannel("Team")
        val friend = friendIn(team)
        friend.say(team, "from friend")
        friend.say(team, "picked")
        h.await("the messages") { messages(team).size == 2 }
        open(team)
        until("the friend's messages") { bodyOf("picked") != null }
        screen.type("Message", "mine")
        screen.click("Send")
        until("mine, sent") { bodyOf("mine") != null && screen.has("You") && !screen.has("Отправка...") }
        h.stub.stop()
        screen.type("Message", "pending")
        screen.click("Send")
        until("pending, sending") { bodyOf("pending") != null && screen.has("Отправка...") }

        for (mode in listOf("light", "dark")) {
            if (mode == "dark") {
                // The chat is reopened after the mode changes, so the new screen is drawn dark.
                h.app.helper.darkMode = AppCompatDelegate.MODE_NIGHT_YES
                controller.pause().stop().destroy()
                open(team)
                until("the chat again") { bodyOf("pending") != null }
            }
            // "picked" is selected in each mode, so a selected bubble is measured along with the
            // others.
            longTap("picked")
            until("select mode") { screen.has("Delete") }
            screen.shot("chat_$mode")
            for (text in listOf("from friend", "picked", "mine", "pending")) {
                val contrast = contrastOf(text)
                // 4.5 to 1 is the WCAG AA minimum for normal text; every body must reach it in
                // both modes.
                assertTrue("$text in $mode mode: contrast $contrast", contrast >= 4.5)
            }
        }
        friend.close()
    }
}
