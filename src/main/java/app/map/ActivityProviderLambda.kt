/*
 * Returns the host activity's ViewModel store (kind 0), creation extras (kind 1) or default
 * factory (other kinds); requireActivity throws when detached.
 */
package app.map

class ActivityProviderLambda(val fragment: PostDetailFragment2, val kind: Int) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
