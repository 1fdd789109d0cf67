/*
 * Returns the host activity's ViewModel store for kinds 0 and 3, its default creation extras for
 * kinds 1 and 4, and its default factory for any other kind.
 */
package app.ui

class ParentViewModelSupplier(
        private val owner: SocialHostFragment,
        private val kind: Int) : () -> Any
{
    override fun invoke(): Any
    {
        return when (kind)
        {
            0,
            3 ->
            {
                owner.requireActivity().viewModelStore
            }
            1,
            4 ->
            {
                owner.requireActivity().defaultViewModelCreationExtras
            }
            else ->
            {
                owner.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
