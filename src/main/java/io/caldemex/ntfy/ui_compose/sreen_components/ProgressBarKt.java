package io.caldemex.ntfy.ui_compose.sreen_components;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.ProgressIndicatorKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;

public abstract class ProgressBarKt {
    public static final void CircleProgressBar(Modifier modifier, Composer $composer, int $changed, int $default) {
        int $dirty;
        Composer $composer2 = $composer.startRestartGroup(-1102017633);
        // Bit 0 of default set means the caller gave no modifier.
        int $changed2 = $default & 1;
        if ($changed2 != 0) {
            $dirty = $changed | 6;
        } else {
            // Caller's bits are reused when known; otherwise the modifier is compared now.
            $dirty = ($changed & 6) == 0 ? $changed | ($composer2.changed(modifier) ? 4 : 2) : $changed;
        }
        if ($composer2.shouldExecute(($dirty & 3) != 2, $dirty & 1)) {
            if ($changed2 != 0) {
                modifier = Modifier.Companion;
            }
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1102017633, $dirty, -1, "io.caldemex.ntfy.ui_compose.sreen_components.CircleProgressBar (ProgressBar.kt:12)");
            }
            float strokeWidth = Dp.constructor_impl(8);
            // The fixed 64dp size comes first, so size set in the caller's modifier may not
            // override it; stroke width is 8dp.
            ProgressIndicatorKt.CircularProgressIndicator_4lLiAd8(SizeKt.size_3ABfNKs(Modifier.Companion, Dp.constructor_impl(64)).then(modifier), 0L, strokeWidth, 0L, 0, 0.0F, $composer2, 384, 58);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier finalModifier = modifier;
            // Lets the runtime rerun this function alone when its state changes.
            endRestartGroup.updateScope((v3, v4) -> {
                CircleProgressBar$lambda$0(finalModifier, $changed, $default, (Composer) v3, ((Integer) v4).intValue());
                return Unit.INSTANCE;
            });
        }
    }

    private static final Unit CircleProgressBar$lambda$0(Modifier $modifier, int $$changed, int $$default, Composer $composer, int $force) {
        // Setting bit 0 forces the restarted call to recompose.
        CircleProgressBar($modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
