/*
 * Handles completion of login-related tasks for UserLoginFragment, with mode selecting the
 * reaction. On success, mode 0 shows a dialog whose dismissal goes to DialogDismissListener, and
 * modes 1 and 2 show a toast and refresh the provider buttons. Other modes fetch the signed-in
 * user's token and chain a new handler in mode 0. Every failure shows the exception's localized
 * message in statusText.
 */
package app.login

import android.view.View
import android.widget.Toast
import app.databinding.EditorBinding
import app.listeners.DialogDismissListener
import app.ui.AlertDialogBuilder
import auth.credentials.AuthResult
import auth.internal.AuthResultImpl
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal class TaskCompleteHandler(
    private val binding: EditorBinding,
    val owner: UserLoginFragment,
    private val mode: Int
) : OnCompleteListener<Any> {
    override fun onComplete(task: Task<Any>) {
        when (mode) {
            0 -> {
                if (task.isSuccessful) {
                    val dialogBinder = AlertDialogBuilder(
                        binding.root.context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                    )
                    dialogBinder.setTitle(R.string.error)
                    dialogBinder.setMessage(R.string.sign_out_failure_caption)
                    dialogBinder.setPositiveButton(android.R.string.ok, null)
                        .setOnDismissListener(DialogDismissListener(owner, 2))
                        .show()
                    // Hiding statusText clears any earlier error message from view.
                    binding.statusText.visibility = View.GONE
                } else {
                    // A failure without an exception leaves the text null while still making the
                    // view visible.
                    binding.statusText.text = task.exception?.localizedMessage
                    binding.statusText.visibility = View.VISIBLE
                }
            }
            1, 2 -> {
                if (task.isSuccessful) {
                    Toast.makeText(
                        binding.root.context.applicationContext, "Success",
                        Toast.LENGTH_LONG
                    ).show()
                    owner.updateProviderButtons()
                } else {
                    binding.statusText.text = task.exception?.localizedMessage
                    binding.statusText.visibility = View.VISIBLE
                }
            }
            else -> {
                if (task.isSuccessful) {
                    // A null result gives a null user, so nothing further runs and statusText is
                    // left as it was.
                    val authResult = (task.result as AuthResult?)
                    val firebaseUser = (authResult as AuthResultImpl?)?.user

                    // The token task reuses the same binding and owner, so its outcome is handled
                    // by the mode 0 branch above.
                    firebaseUser?.getToken()?.addOnCompleteListener(
                        TaskCompleteHandler(
                            binding,
                            owner,
                            0
                        )
                    )
                } else {
                    binding.statusText.text = task.exception?.localizedMessage
                    binding.statusText.visibility = View.VISIBLE
                }
            }
        }
    }
}
