/*
 * Supplies activity-scoped ViewModel pieces for the fragment: kind 0 the store, 1 the creation
 * extras, 2 the factory, any other kind the fragment itself.
 */
package app.map

class FragmentViewModelSupplier(val fragment: SocialFeedFragment, val kind: Int) : () -> Any {
    override fun invoke(): Any = when (kind) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        else -> fragment
    }
}
