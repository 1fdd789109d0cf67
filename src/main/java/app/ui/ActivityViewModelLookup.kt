/*
 * Builds a zero-argument function that returns the host activity's ViewModel store, creation
 * extras or provider factory, chosen by type.
 */
package app.ui

import kotlin.jvm.internal.Lambda

class ActivityViewModelLookup(
        val fragment: CameraFragment,
        val type: Int
): Lambda<Any>(0), () -> Any {

    /**
     * requireActivity throws when the fragment is detached; types 3 to 5 repeat 0 to 2, and any
     * other type returns the factory.
     */
    override fun invoke(): Any = when (type) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
