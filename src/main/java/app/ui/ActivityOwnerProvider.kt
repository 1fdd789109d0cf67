/*
 * Supplies a ViewModel owner part from the fragment's host activity: kinds 0, 3 and 6 give its
 * ViewModelStore, kinds 1, 4 and 7 give its default creation extras, and 2, 5 and any other kind
 * give its default factory. requireActivity throws if the fragment is not attached.
 */
package app.ui

import kotlin.jvm.functions.Function0

class ActivityOwnerProvider(
    val fragment: EditorFragment,
    val kind: Int,
) : Function0<Any> {

    override fun invoke(): Any {
        return when (kind) {
            0 -> fragment.requireActivity().viewModelStore
            1 -> fragment.requireActivity().defaultViewModelCreationExtras
            2 -> fragment.requireActivity().defaultViewModelProviderFactory
            3 -> fragment.requireActivity().viewModelStore
            4 -> fragment.requireActivity().defaultViewModelCreationExtras
            5 -> fragment.requireActivity().defaultViewModelProviderFactory
            6 -> fragment.requireActivity().viewModelStore
            7 -> fragment.requireActivity().defaultViewModelCreationExtras
            else -> fragment.requireActivity().defaultViewModelProviderFactory
        }
    }
}
