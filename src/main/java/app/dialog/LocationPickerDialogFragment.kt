/*
 * Builds a prompt dialog from DialogPromptBinding, setting the message, title and button texts
 * from string resources. Cancel gets an a_2 handler with code 25, and OK gets a UserClickListener
 * with code 20 that is also handed the binding. The binding's root is returned as the dialog's
 * content view.
 */
package app.dialog

import app.tasks.UserClickListener
import layouts.DialogPromptBinding
import apptentive.com.android.feedback.link.view.a_2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class LocationPickerDialogFragment : LocalizedDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DialogPromptBinding.inflate(inflater).let {
            binding ->
            with(binding) {
                titleMessage.setText(2131952518)
                title.setText(2131952517)
                cancelButton.setText(android.R.string.cancel)
                cancelButton.setOnClickListener(a_2(this@LocationPickerDialogFragment, 25))

                okButton.setText(2131952652)
                okButton.setOnClickListener(UserClickListener(20, this@LocationPickerDialogFragment, binding))
                root
            }
        }
    }

    companion object
}
