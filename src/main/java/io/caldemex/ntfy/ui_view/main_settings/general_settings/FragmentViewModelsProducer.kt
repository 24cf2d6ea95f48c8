package io.caldemex.ntfy.ui_view.main_settings.general_settings

import androidx.annotation.MainThread
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

@Suppress("KotlinRedundantDiagnosticSuppress")
@MainThread
internal inline fun <reified VM : ViewModel> Fragment.viewModels(
    noinline ownerProducer: () -> ViewModelStoreOwner = { this },
    noinline extrasProducer: (() -> CreationExtras)? = null,
    noinline factoryProducer: (() -> ViewModelProvider.Factory)? = null
): Lazy<VM> {
    // The owner is resolved lazily and shared by the store, extras and factory producers
    val ownerDelegate = lazy(ViewModelsOwnerProducer(ownerProducer))
    // The store, extras and default factory all come from the same lazily resolved owner, so they
    // never mix owners.
    // Nothing is created until the returned Lazy is first read, which must happen on the main
    // thread after attach.
    return createViewModelLazy(
        VM::class,
        ViewModelsStoreProducer(ownerDelegate),
        ViewModelsExtrasProducer(extrasProducer, ownerDelegate),
        factoryProducer ?: ViewModelsFactoryProducer(this, ownerDelegate)
    )
}
