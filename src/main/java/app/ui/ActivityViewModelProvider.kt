/*
 * Supplies one part of the host activity's view-model setup, chosen by index: 0 and 3 give the
 * ViewModelStore, 1 and 4 the default creation extras, and any other index the default factory, so
 * view models built from it are scoped to the activity.
 */
package app.ui

import kotlin.jvm.functions.Function0

class ActivityViewModelProvider(val fragment: CameraFragment, val index: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (index) {
            0 -> {
                return fragment.requireActivity().viewModelStore
            }
            1 -> {
                return fragment.requireActivity().getDefaultViewModelCreationExtras()
            }
            3 -> {
                return fragment.requireActivity().viewModelStore
            }
            4 -> {
                return fragment.requireActivity().getDefaultViewModelCreationExtras()
            }
            else -> {
                return fragment.requireActivity().getDefaultViewModelProviderFactory()
            }
        }
    }
}
