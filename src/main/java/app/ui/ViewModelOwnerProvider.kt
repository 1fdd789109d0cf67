/*
 * Supplies parts of the host activity's view-model setup by index: 0, 3 and 6 give the
 * ViewModelStore, 1, 4 and 7 the default creation extras, and any other index the default factory.
 * requireActivity throws IllegalStateException while the fragment is not attached.
 */
package app.ui

import kotlin.jvm.functions.Function0

class ViewModelOwnerProvider(val owner: HomeFragment, val index: Int) : Function0<Any> {

    override fun invoke(): Any {
        return when (index) {
            0 -> {
                return owner.requireActivity().getViewModelStore()
            }
            1 -> {
                return owner.requireActivity().getDefaultViewModelCreationExtras()
            }
            3 -> {
                return owner.requireActivity().getViewModelStore()
            }
            4 -> {
                return owner.requireActivity().getDefaultViewModelCreationExtras()
            }
            6 -> {
                return owner.requireActivity().getViewModelStore()
            }
            7 -> {
                return owner.requireActivity().getDefaultViewModelCreationExtras()
            }
            else -> {
                return owner.requireActivity().getDefaultViewModelProviderFactory()
            }
        }
    }
}
