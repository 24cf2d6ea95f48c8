/*
 * Wraps a lambda as a lifecycle Observer whose equality and hash follow the wrapped function, so
 * two wrappers of the same lambda compare as the same observer.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import androidx.lifecycle.Observer

import kotlin.jvm.internal.FunctionAdapter

internal class SettingsFragmentObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    override fun hashCode(): Int {
        return function.hashCode()
    }
}
