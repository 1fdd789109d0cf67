package app.ui

/**
 * Supplies the hosting activity's view model store (0), creation extras (1) or factory (other values).
 */
class ActivityViewModelSource(val owner: AspectRatioFragment, val index: Int) : () -> Any {

    /**
     * Each call goes through requireActivity(), so it throws if the fragment is not attached.
     */
    override fun invoke(): Any {
        return when (index) {
            0 -> owner.requireActivity().viewModelStore
            1 -> owner.requireActivity().defaultViewModelCreationExtras
            else -> owner.requireActivity().defaultViewModelProviderFactory
        }
    }
}
