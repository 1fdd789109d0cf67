package app.social.explore

import kotlin.jvm.functions.Function0

/**
 * Supplies the hosting activity's view model store (type 0), default creation extras (type 1)
 * or default view model factory (any other type), so the explore fragment's view model is
 * scoped to the activity.
 */
class ActivityStoreSupplier (private val fragment: ExploreFragment,
                             private val type: Int) : Function0<Any?> {

    /**
     * Each call asks requireActivity, so it throws if the fragment is not attached.
     */
    override fun invoke(): Any? {
        when (type) {
            0 -> {
                return fragment.requireActivity().viewModelStore
            }
            1 -> {
                return fragment.requireActivity().defaultViewModelCreationExtras
            }
            else -> {
                return fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
