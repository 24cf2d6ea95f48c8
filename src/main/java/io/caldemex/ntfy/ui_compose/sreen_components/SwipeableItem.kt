/*
 * Wraps content in a box that follows horizontal finger drags, then reports a swipe or a tap when
 * the finger lifts. Each gesture waits for touch slop, then moves a shared Animatable offset that
 * the offset modifier draws. currentOffsetX keeps the latest requested position. On release, the
 * box animates back to 0 over 200 ms, and onSwipe fires only if that position passed 40 px.
 */
package io.caldemex.ntfy.ui_compose.sreen_components

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.foundation.gestures.awaitHorizontalTouchSlopOrCancellation
import androidx.compose.foundation.gestures.horizontalDrag
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.input.pointer.positionChange
import androidx.compose.ui.unit.IntOffset
import kotlinx.coroutines.launch
import kotlin.math.abs

@Composable
fun SwipeableItem(
    content: @Composable () -> Unit,
    onSwipe: (isLeft: Boolean) -> Unit,
    onClick: (() -> Unit)? = null,
) {
    // offsetX is what is drawn. currentOffsetX can run ahead of it, because snapping stops once
    // the magnitude reaches 250. For example, offsetX at 240 plus a +20 move gives currentOffsetX
    // 260 while offsetX stays at 240.
    val offsetX = remember { Animatable(0f) }
    var currentOffsetX by remember { mutableFloatStateOf(0f) }
    val scope = rememberCoroutineScope()

    Box(
        modifier = Modifier
            .pointerInput(Unit) {
                awaitEachGesture {
                    // Setting requireUnconsumed to false lets the gesture start even if a child
                    // already consumed the down event.
                    val down = awaitFirstDown(requireUnconsumed = false)
                    var wasDragged = false

                    // This returns null if the pointer lifts before passing slop. overSlop is the
                    // distance beyond slop, added onto the current offset.
                    val drag = awaitHorizontalTouchSlopOrCancellation(down.id) { change, overSlop ->
                        wasDragged = true
                        currentOffsetX = offsetX.value + overSlop
                        scope.launch {
                            if (abs(currentOffsetX) < 250f) {
                                offsetX.snapTo(currentOffsetX)
                            }
                        }
                        // Consuming the change keeps a parent scroller from also treating this
                        // move as its own drag.
                        change.consume()
                    }

                    if (drag != null) {
                        // Each move adds the pointer's x delta to the last snapped offset, not to
                        // currentOffsetX.
                        horizontalDrag(drag.id) { change ->
                            currentOffsetX = offsetX.value + change.positionChange().x
                            scope.launch {
                                if (abs(currentOffsetX) < 250f) {
                                    offsetX.snapTo(currentOffsetX)
                                }
                            }
                            change.consume()
                        }

                        // Launching the settle in the scope lets the pointer loop return for the
                        // next gesture while the animation runs.
                        scope.launch {
                            val swipeThreshold = 40f
                            val targetOffset = 0f
                            // This tests the requested position, not the capped drawn one. For
                            // example, -60 counts as a swipe and reports isLeft as true.
                            val isSwiped = abs(currentOffsetX) > swipeThreshold

                            val isOffsetNegative = currentOffsetX < 0f

                            offsetX.animateTo(
                                targetValue = targetOffset,
                                animationSpec = tween(durationMillis = 200)
                            )

                            // The callback runs only after the return animation completes.
                            if (isSwiped) {
                                onSwipe(isOffsetNegative)
                            }
                        }
                    } else if (!wasDragged && currentEvent.changes.none { it.pressed }) {
                        // Only trigger onClick if no drag occurred and the finger was lifted: a
                        // gesture the parent list took for a scroll ends here with it still down.
                        onClick?.invoke()
                    }
                }
            }
            .offset { IntOffset(offsetX.value.toInt(), 0) }
            .background(Color.Transparent),
        contentAlignment = Alignment.TopStart
    ) {
        content()
    }
}
