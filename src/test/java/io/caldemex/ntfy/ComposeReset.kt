package io.caldemex.ntfy

import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext

/**
 * Compose's main-thread dispatcher (AndroidUiDispatcher.Main, which also drives recomposition and
 * the global snapshot apply loop) is one per JVM: it keeps the Choreographer of the test that first
 * used it and its "callback already posted" flags. Robolectric replaces the Choreographer and drops
 * the main looper's queue between tests, so a callback pending at the end of one test is lost and
 * later tests of the same JVM stop recomposing (robolectric/robolectric#9043, #7055). Call this in
 * the @Before of a test class that shows Compose in more than one test.
 */
fun resetComposeUiDispatcher() {
    // The cast holds because Main's ContinuationInterceptor is the AndroidUiDispatcher itself; its
    // fields are private, so they are reached by reflection below.
    val dispatcher = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
    // Fields are looked up by name on the runtime class, so a renamed field in Compose makes
    // getDeclaredField throw NoSuchFieldException.
    fun set(target: Any, name: String, value: Any) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)
    // Choreographer.getInstance is per thread, so this must run on the main thread to get the
    // Choreographer of the current test.
    val choreographer = Choreographer.getInstance()
    set(dispatcher, "choreographer", choreographer)
    set(dispatcher.frameClock, "choreographer", choreographer)
    set(dispatcher, "scheduledTrampolineDispatch", false)
    set(dispatcher, "scheduledFrameDispatch", false)
    // Posts afresh whatever the dropped callbacks left queued.
    dispatcher.dispatch(EmptyCoroutineContext, Runnable {})
}
