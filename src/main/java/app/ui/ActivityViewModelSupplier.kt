/*
 * Returns one of the host activity's ViewModel store, default creation extras or default factory,
 * chosen by kind and read from requireActivity on each call.
 */
package app.ui

class ActivityViewModelSupplier(
        private val owner: CameraFragment3,
        private val kind: Int) : () -> Any
{
    override fun invoke(): Any
    {
        return when (kind)
        {
            0 ->
            {
                owner.requireActivity().viewModelStore
            }
            1 ->
            {
                owner.requireActivity().defaultViewModelCreationExtras
            }
            else ->
            {
                // Any kind other than 0 or 1 gets the factory.
                owner.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
