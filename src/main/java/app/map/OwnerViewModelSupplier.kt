package app.map

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class OwnerViewModelSupplier(val lazyOwner: Lazy<*>, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        // Owners without a default factory yield empty creation extras instead of failing.
        1 -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
        // Kinds 2 and 3 repeat kinds 0 and 1, returning the store and creation extras.
        2 -> (lazyOwner.value as ViewModelStoreOwner).viewModelStore
        else -> (lazyOwner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
