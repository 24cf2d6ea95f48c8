package io.caldemex.ntfy.models.ui_model;

import androidx.compose.foundation.layout.WindowInsets;
import androidx.compose.foundation.layout.WindowInsets_androidKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.SnapshotStateKt;
import androidx.compose.runtime.State;
import androidx.compose.ui.platform.CompositionLocalsKt;
import androidx.compose.ui.unit.Density;

/**
 * Composable helper exposing whether the on-screen keyboard is visible.
 */
public abstract class ImeListenerKt {
   /**
    * Returns a State that is true while the IME bottom inset is above zero.
    */
   public static final State rememberImeState(Composer $composer, int $changed) {
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventStart(-876975114, $changed, -1,
                 "io.caldemex.ntfy.models.ui_model.rememberImeState (ImeListener.kt:12)");
      }
      Density density = (Density) $composer.consume(CompositionLocalsKt.getLocalDensity());
      // Density is needed to read the inset in pixels.
      WindowInsets ime = WindowInsets_androidKt.getIme(WindowInsets.Companion_2, $composer, 6);
      Object imeVisibleState = $composer.rememberedValue();
      Composer.Companion companion = Composer.Companion_2;
      // Remembered once per composition slot, so the derived state survives recomposition.
      if (imeVisibleState == companion.getEmpty()) {
         // The keyboard counts as visible while its bottom inset is non-zero
         imeVisibleState = SnapshotStateKt.derivedStateOf(() -> ime.getBottom(density) > 0);
         $composer.updateRememberedValue(imeVisibleState);
      }
      State state = (State) imeVisibleState;
      // Reading the value here also subscribes this composition to keyboard changes.
      boolean changed = $composer.changed(isImeVisible(state));
      Object resultState = $composer.rememberedValue();
      // Rebuilt when visibility changes or on first composition.
      if (changed || resultState == companion.getEmpty()) {
         resultState = SnapshotStateKt.derivedStateOf(() -> isImeVisible(state));
         $composer.updateRememberedValue(resultState);
      }
      State result = (State) resultState;
      if (ComposerKt.isTraceInProgress()) {
         ComposerKt.traceEventEnd();
      }
      return result;
   }

   private static final boolean isImeVisible(State $this$isImeVisible) {
      return (Boolean)$this$isImeVisible.getValue();
   }
}
