package io.caldemex.ntfy.ui_compose.sreen_components;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextAlign;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;

public abstract class ErrorTextsKt {
    public static final void TextEmptyError(int resourceStringId, Modifier modifier, Composer $composer, int $changed, int $default) {
        int $dirty;
        Modifier modifier2;
        Composer $composer2 = $composer.startRestartGroup(-524559300);
        // Bits 1-2 of changed hold the string id's state; if unknown, compare it now (4 changed, 2
        // same).
        if (($changed & 6) == 0) {
            $dirty = $changed | ($composer2.changed(resourceStringId) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        // Bit 2 of default set means no modifier was passed, so the slot is treated as static
        // (48).
        int $dirty2 = $default & 2;
        if ($dirty2 != 0) {
            $dirty |= 48;
            modifier2 = modifier;
        } else if (($changed & 48) == 0) {
            modifier2 = modifier;
            $dirty |= $composer2.changed(modifier2) ? 32 : 16;
        } else {
            modifier2 = modifier;
        }
        // Work is skipped only when every parameter is known unchanged (masked bits equal 18).
        if ($composer2.shouldExecute(($dirty & 19) != 18, $dirty & 1)) {
            // A defaulted modifier becomes the empty Modifier.
            Modifier modifier3 = $dirty2 != 0 ? Modifier.Companion : modifier2;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-524559300, $dirty, -1, "io.caldemex.ntfy.ui_compose.sreen_components.TextEmptyError (ErrorTexts.kt:15)");
            }
            String text = StringResources_androidKt.stringResource(resourceStringId, $composer2, $dirty & 14);
            FontWeight fontWeight = FontWeight.Companion.getLight();
            // Light 13sp centred text in a fixed grey colour; the packed flags forward the
            // modifier's change bits.
            TextKt.Text_Nvy7gAk(text, modifier3, ColorKt.Color(4286019447L), null, TextUnitKt.getSp(13), null, fontWeight, null, 0L, null, TextAlign.box_impl(TextAlign.Companion.getCenter_e0LSkKk()), 0L, 0, false, 0, 0, null, null, $composer2, $dirty & 112 | 1597824, 0, 261032);
            // Stored so a recomposition restart reuses the resolved modifier.
            modifier2 = modifier3;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            Modifier finalModifier = modifier2;
            // Lets the runtime rerun this function alone when its state changes.
            endRestartGroup.updateScope((v0, v1) -> {
                TextEmptyError$lambda$0(resourceStringId, finalModifier, $changed, $default, (Composer) v0, ((Integer) v1).intValue());
                return Unit.INSTANCE;
            });
        }
    }

    private static final Unit TextEmptyError$lambda$0(int $resourceStringId, Modifier $modifier, int $$changed, int $$default, Composer $composer, int $force) {
        // Setting bit 0 forces the restarted call to recompose.
        TextEmptyError($resourceStringId, $modifier, $composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
