/*
 * Adapts the caller's owner lambda into a Function0 so it can seed the shared lazy owner.
 */
package io.caldemex.ntfy.ui_view.main_settings.general_settings

import androidx.lifecycle.ViewModelStoreOwner

@Suppress("KotlinRedundantDiagnosticSuppress")
internal class ViewModelsOwnerProducer(private val ownerProducer: () -> ViewModelStoreOwner) : Function0<ViewModelStoreOwner> {
    override fun invoke(): ViewModelStoreOwner = ownerProducer()
}
