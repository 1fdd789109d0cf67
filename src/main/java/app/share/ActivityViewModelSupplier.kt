package app.share

/**
 * Returns the view model store, the default creation extras or the default
 * view model factory of the fragment's activity, chosen by [index].
 */
class ActivityViewModelSupplier(
    private val fragment: ShareFragment,
    private val index: Int,
) : Function0<Any> {
    /**
     * Indices 3 to 5 return the same three values as 0 to 2; any index outside 0 to 4 falls to the
     * factory.
     */
    override operator fun invoke(): Any = when (index) {
        0 -> fragment.requireActivity().viewModelStore
        1 -> fragment.requireActivity().defaultViewModelCreationExtras
        2 -> fragment.requireActivity().defaultViewModelProviderFactory
        3 -> fragment.requireActivity().viewModelStore
        4 -> fragment.requireActivity().defaultViewModelCreationExtras
        else -> fragment.requireActivity().defaultViewModelProviderFactory
    }
}
