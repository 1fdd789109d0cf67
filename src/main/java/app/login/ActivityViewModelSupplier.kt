/*
 * Returns a value from the host activity of the given fragment chosen by kind: 0 gives its
 * viewModelStore, 1 its default creation extras, and any other value its default factory.
 */
package app.login

import kotlin.jvm.functions.Function0

class ActivityViewModelSupplier(private val fragment: SocialProfileFragment, private val kind: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (kind) {
            0 -> {
                val activityViewModelStore = fragment.requireActivity().viewModelStore
                activityViewModelStore
            }
            1 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
