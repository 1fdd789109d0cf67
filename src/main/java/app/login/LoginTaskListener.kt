/*
 * Reacts to finished Firebase tasks of the login form in one of three modes. Mode 0 follows
 * account creation: on success it starts user.A() and chains a mode 1 listener onto that task, and
 * on failure it shows the error. Mode 1 reports the result and resets the form. Mode 2, set by the
 * two-argument constructor, hides progress and reports the outcome by toast or error text.
 */
package app.login

import android.view.View
import android.widget.Button
import android.widget.Toast
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import request.LoginBinding

class LoginTaskListener : OnCompleteListener<Any?> {

    /**
     * Any value other than 0 or 1 behaves like 2.
     */
    val mode: Int
    val binding: LoginBinding
    val fragment: LoginFragment

    constructor(binding: LoginBinding, fragment: LoginFragment, mode: Int) {
        this.mode = mode
        this.binding = binding
        this.fragment = fragment
    }

    constructor(fragment: LoginFragment, binding: LoginBinding) {
        this.mode = 2
        this.fragment = fragment
        this.binding = binding
    }

    override fun onComplete(task: Task<Any?>) {
        when (mode) {
            0 -> {
                // Account created: send the verification e-mail
                if (task.isSuccessful) {
                    // A null result, a null user or a null task from user.A() ends the chain
                    // quietly with nothing shown.
                    val result = task.result as w9.d_2?
                    if (result != null) {
                        val user = (result as x9.N_2).a
                        if (user != null) {
                            val emailTask = user.A()
                            emailTask?.addOnCompleteListener(LoginTaskListener(binding, fragment, 1))
                        }
                    }
                } else {
                    val errorText = binding.errorText
                    errorText.text = task.exception?.localizedMessage
                    errorText.visibility = View.VISIBLE
                    fragment.setFormEnabled(binding, false)
                }
            }
            // The form is reset whether the task succeeded or not: all three inputs are cleared,
            // the confirm field is hidden, and the prompt and options reappear. Only the error
            // text differs.
            1 -> {
                val errorText = binding.errorText
                if (task.isSuccessful) {
                    val builder = m.j_2(
                        binding.root.context,
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                    )
                    builder.j(2131951909)
                    builder.c(2131951907)
                    builder.setPositiveButton(android.R.string.ok, null).k()
                    errorText.visibility = View.GONE
                } else {
                    errorText.text = task.exception?.localizedMessage
                    errorText.visibility = View.VISIBLE
                }
                (binding.emailInput as TextInputEditText).setText(null)
                (binding.passwordInput as TextInputEditText).setText(null)
                (binding.confirmPasswordInput as TextInputEditText).setText(null)
                (binding.confirmPasswordLayout as TextInputLayout).visibility = View.GONE
                binding.loginPrompt.visibility = View.VISIBLE
                binding.loginOptions.visibility = View.VISIBLE
                (binding.submitButton as Button).setText(2131952287)
                fragment.setFormEnabled(binding, false)
            }
            else -> {
                // Progress is hidden before either branch, so it goes away on success and on
                // failure alike.
                fragment.setProgressVisible(false)
                if (task.isSuccessful) {
                    Toast.makeText(binding.root.context, 2131952620, Toast.LENGTH_LONG).show()
                } else {
                    val errorText = binding.errorText
                    errorText.text = task.exception?.localizedMessage
                    errorText.visibility = View.VISIBLE
                }
            }
        }
    }
}
