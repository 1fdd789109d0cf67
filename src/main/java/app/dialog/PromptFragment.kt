/*
 * Uses the same prompt layout and wiring as LocationPickerDialogFragment, differing only in the
 * title and message strings and the handler codes: cancel uses a_2 with 24, and OK uses a
 * UserClickListener with 19, which also receives the binding.
 */
package app.dialog

import app.tasks.UserClickListener
import layouts.DialogPromptBinding
import apptentive.com.android.feedback.link.view.a_2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class PromptFragment : LocalizedDialogFragment() {
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return DialogPromptBinding.inflate(inflater).let {
            binding ->
            with(binding) {
                titleMessage.setText(2131952514)
                title.setText(2131952513)
                cancelButton.setText(android.R.string.cancel)
                cancelButton.setOnClickListener(a_2(this@PromptFragment, 24))

                okButton.setText(2131952652)
                okButton.setOnClickListener(UserClickListener(19, this@PromptFragment, binding))
                root
            }
        }
    }

    companion object
}
