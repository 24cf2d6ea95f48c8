/*
 * Launches the supplied uniqueness check in the given scope and returns its pending Boolean result
 * without waiting.
 */
package io.caldemex.ntfy.ui_compose.alert_dialogs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

internal fun checkUniqueName (
    scope: CoroutineScope,
    name: String,
    isUniqueName: suspend (String) -> Boolean,
): Deferred<Boolean> {
    return scope.async { isUniqueName(name) }
}
