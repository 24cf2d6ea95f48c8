package io.caldemex.ntfy

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import io.caldemex.ntfy.util.getActivity
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/** Drives the Compose screens of a running activity through their semantics, as a user's taps would. */
class Screen(private val activity: () -> Activity) {
    private fun composeRoots(v: View): List<View> =
        if (v is RootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { composeRoots(v.getChildAt(it)) } else emptyList()

    /** The window searched; the activity's unless this driver was made by [dialog]. */
    private var window: () -> View = { activity().window.decorView }

    /**
     * The order matters: node() takes the last match, so nodes in popups and dialogs win over the
     * activity's own.
     */
    private fun roots() = composeRoots(window()) + popupRoots()

    /** The same driver over the window of the dialog shown last (a Compose AlertDialog has its own window). */
    fun dialog(): Screen = Screen(activity).also { it.window = { org.robolectric.shadows.ShadowDialog.getLatestDialog().window!!.decorView } }

    /** Compose roots in the activity's other windows (dialogs, popup menus), after its own: the topmost come last. */
    private fun popupRoots(): List<View> {
        // WindowManagerGlobal is read by reflection. If that fails, only the activity's own window
        // is searched.
        val views = try {
            val global = Class.forName("android.view.WindowManagerGlobal")
            val field = global.getDeclaredField("mViews").apply { isAccessible = true }
            (field.get(global.getMethod("getInstance").invoke(null)) as List<*>).filterIsInstance<View>()
        } catch (e: ReflectiveOperationException) {
            emptyList()
        }
        val shown = window()
        // This skips the windows searched already and any window that belongs to another activity.
        return views.filter { it !== activity().window.decorView && it !== shown && it.isAttachedToWindow && it.context.getActivity() === activity() }
            .flatMap { composeRoots(it) }
    }

    /**
     * Merged semantics put a button's child text into the clickable node, so a label finds it.
     */
    fun nodes(): List<SemanticsNode> = roots().flatMap { (it as RootForTest).semanticsOwner.getAllSemanticsNodes(mergingEnabled = true) }

    private fun SemanticsNode.label(): String =
        (config.getOrNull(SemanticsProperties.Text).orEmpty().map(AnnotatedString::text) +
            config.getOrNull(SemanticsProperties.EditableText)?.text.orEmpty() +
            config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()).joinToString(" ")

    fun texts(): List<String> = nodes().map { it.label() }.filter { it.isNotBlank() }

    fun has(text: String) = nodes().any { it.label().contains(text) }

    fun node(text: String): SemanticsNode = nodes().lastOrNull { it.label().contains(text) }
        ?: throw AssertionError("no \"$text\" on screen: ${texts()}")

    /**
     * Runs the main looper, advancing the clock so frames and animations run. Each frame ends with
     * the Compose roots measured and laid out, as drawing them would: no window draws here, and a
     * change that only invalidates (a new row in a list) is laid out in the draw.
     */
    fun settle(millis: Long = 500) {
        // The loop runs in 16 ms steps, about one frame, with at least one step. The default of
        // 500 gives 31 steps.
        repeat((millis / 16).toInt().coerceAtLeast(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16))
            // runCatching covers a window that detaches during a step; that step then just lays
            // out nothing.
            runCatching { roots() }.getOrDefault(emptyList()).forEach { (it as RootForTest).measureAndLayoutForTest() }
        }
    }

    /** Settles until [done], giving background work (database, network) real time too. */
    fun waitFor(what: String, seconds: Long = 10, done: () -> Boolean) {
        // This uses the wall clock, not the looper's clock; the sleep below gives background
        // threads real time.
        val end = System.currentTimeMillis() + seconds * 1000
        while (System.currentTimeMillis() < end) {
            settle(64)
            if (done()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what; on screen: ${texts()}")
    }

    fun waitForText(text: String, seconds: Long = 10) = waitFor("\"$text\"", seconds) { has(text) }

    fun click(text: String) = click(node(text))

    fun click(node: SemanticsNode) {
        // the clickable ancestor, as a finger on the text would reach it
        var n: SemanticsNode? = node
        // The search walks up the merged tree to the nearest node that has a click action.
        while (n != null && n.config.getOrNull(SemanticsActions.OnClick) == null) n = n.parent
        (n ?: throw AssertionError("nothing clickable at ${node.label()}")).config[SemanticsActions.OnClick].action!!.invoke()
        settle()
    }

    fun longClick(text: String) {
        var n: SemanticsNode? = node(text)
        while (n != null && n.config.getOrNull(SemanticsActions.OnLongClick) == null) n = n.parent
        n!!.config[SemanticsActions.OnLongClick].action!!.invoke()
        settle()
    }

    /** Types into the text field that shows [fieldText] (its text or placeholder). */
    fun type(fieldText: String, text: String) {
        var n: SemanticsNode? = node(fieldText)
        while (n != null && n.config.getOrNull(SemanticsActions.SetText) == null) n = n.parent
        n!!.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
        settle()
    }

    /** A finger drag across the node showing [text], by [dx] pixels. */
    fun swipe(text: String, dx: Float) {
        val b = node(text).boundsInWindow
        drag(b.center.x, b.center.y, b.center.x + dx, b.center.y)
    }

    fun drag(x0: Float, y0: Float, x1: Float, y1: Float, holdFirst: Long = 0) {
        val root = roots().first()
        val start = SystemClock.uptimeMillis()
        fun send(action: Int, x: Float, y: Float, t: Long) {
            // Every event of the gesture shares the down time start, as one gesture must.
            val e = MotionEvent.obtain(start, t, action, x, y, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
        }
        send(MotionEvent.ACTION_DOWN, x0, y0, start)
        if (holdFirst > 0) settle(holdFirst)
        // The move is split into 12 steps, with a frame between each, so it reads as a drag and
        // not as a jump.
        val steps = 12
        for (i in 1..steps) {
            settle(16)
            send(MotionEvent.ACTION_MOVE, x0 + (x1 - x0) * i / steps, y0 + (y1 - y0) * i / steps, SystemClock.uptimeMillis())
        }
        settle(16)
        send(MotionEvent.ACTION_UP, x1, y1, SystemClock.uptimeMillis())
        settle()
    }

    /** Two finger taps at ([x], [y]) in window coordinates, close enough to count as a double tap. */
    fun doubleTap(x: Float, y: Float) {
        val root = roots().first()
        repeat(2) {
            val down = SystemClock.uptimeMillis()
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
                // Each tap has its own down time. The 32 ms pauses keep the two taps close
                // together.
                val e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
                root.dispatchTouchEvent(e)
                e.recycle()
                settle(32)
            }
        }
        settle()
    }

    /** A finger tap (down, up) on the node showing [text], for rows that take taps through pointer input. */
    fun tap(text: String) {
        val c = node(text).boundsInWindow.center
        val root = roots().first()
        val t = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, c.x, c.y, 0)
            root.dispatchTouchEvent(e)
            e.recycle()
            settle(48)
        }
        settle()
    }

    /** What the window shows. */
    fun bitmap(): Bitmap {
        val v = activity().window.decorView
        // The size is at least 1 because createBitmap rejects a zero width or height before
        // layout.
        val bitmap = Bitmap.createBitmap(v.width.coerceAtLeast(1), v.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        v.draw(Canvas(bitmap))
        return bitmap
    }

    /** Saves what the window shows as a PNG. */
    fun shot(name: String) {
        File("target/screens").mkdirs()
        // PNG is lossless, so the quality value 100 has no effect.
        FileOutputStream("target/screens/$name.png").use { bitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
