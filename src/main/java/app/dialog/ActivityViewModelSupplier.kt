package app.dialog

import kotlin.jvm.internal.Lambda

// Supplies the host activity's view model store (0), creation extras (1) or factory (other)
class ActivityViewModelSupplier(
    private val dateTimePickerDialog: DateTimePickerDialog,
    private val kind: Int
) : Lambda<Any>(0), () -> Any {
    /**
     * Each call reads through requireActivity, which throws IllegalStateException if the dialog is
     * not attached.
     */
    override fun invoke(): Any {
        return when (kind) {
            0 -> dateTimePickerDialog.requireActivity().viewModelStore
            1 -> dateTimePickerDialog.requireActivity().defaultViewModelCreationExtras
            else -> dateTimePickerDialog.requireActivity().defaultViewModelProviderFactory
        }
    }
}
