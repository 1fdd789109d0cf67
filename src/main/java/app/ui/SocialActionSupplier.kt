/*
 * Based on kind, either navigates to the session user's screen or returns the host activity's
 * ViewModel store, creation extras or default factory, each read at call time.
 */
package app.ui

class SocialActionSupplier(
        private val fragment: HomeFragment2,
        private val kind: Int) : () -> Any
{
    override fun invoke(): Any
    {
        return when (kind)
        {
            0,
            1 ->
            {
                fragment.navigation.navigateToUser(fragment.userManagerRepository.session?.user, fragment.userManagerRepository.session, false, fragment.dataViewModel.launchScreen)
                // Returns Unit because the function type needs a value.
                Unit
            }
            2,
            5,
            8 ->
            {
                fragment.requireActivity().viewModelStore
            }
            3,
            6,
            9 ->
            {
                fragment.requireActivity().defaultViewModelCreationExtras
            }
            else ->
            {
                // Kinds 4 and 7, kinds above 9 and negative kinds get the factory.
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
