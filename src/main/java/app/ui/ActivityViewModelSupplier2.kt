/*
 * Supplies one piece of the hosting activity's view-model setup, chosen by kind: its
 * ViewModelStore for 0 and 3, its creation extras for 1 and 4, and its default factory otherwise.
 */
package app.ui

class ActivityViewModelSupplier2(
    private val fragment: CameraFragment4,
    private val kind: Int
) : Function0<Any> {
    override fun invoke(): Any {
        return when (kind) {
            0, 3 -> {
                fragment.requireActivity().viewModelStore
            }

            1, 4 -> {
                fragment.requireActivity().defaultViewModelCreationExtras
            }

            else -> {
                fragment.requireActivity().defaultViewModelProviderFactory
            }
        }
    }
}
