/*
 * Returns the lazily resolved owner's ViewModelStore, resolving that owner on the first call if
 * nothing has resolved it yet.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

import kotlin.Lazy

@Suppress("KotlinRedundantDiagnosticSuppress")
internal class ViewModelsStoreProducer(private val ownerDelegate: Lazy<ViewModelStoreOwner>) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
