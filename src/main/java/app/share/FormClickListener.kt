/*
 * Handles clicks for two unrelated forms, choosing the branch by kind and casting the untyped
 * constructor values to whatever that branch needs. Kind 0 reads a caption from the form binding,
 * locks the share fragment's orientation, shows a progress dialog and launches PostSubmitter in
 * the fragment's lifecycle scope, passing it the fragment, context, uri, caption and dialog. Any
 * other kind reads an email from a dialog and asks FirebaseAuth to send a password reset email,
 * reporting completion through LoginTaskListener.
 */
package app.share

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.EditText
import ads.container.CoroutineScopes
import app.dialog.ProgressDialogFragment
import app.login.LoginFragment
import app.login.LoginTaskListener
import binding.FormBinding
import callback.ResetCallback
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.auth.FirebaseAuth
import kotlinx.coroutines.launch

class FormClickListener(
    private val host: Any,
    private val target: Any,
    private val extra: Any,
    private val payload: Any,
    private val kind: Int,
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (kind) {
            0 -> {
                // What host, target, extra and payload hold depends on kind; a mismatched
                // combination fails with ClassCastException on these casts.
                val context = target as Context
                val caption = ((payload as FormBinding).inputField as TextInputEditText).text.toString()
                val fragment = host as ShareFragment
                fragment.setOrientationLocked(true)
                val message = fragment.getString(com.example.easyphotoshare.R.string.preparing_your_selfie)
                val dialog = ProgressDialogFragment()
                dialog.arguments = Bundle().apply {
                    putInt("request_code", 0)
                    putString("text", message)
                }
                dialog.show(fragment.parentFragmentManager, ProgressDialogFragment::class.java.name)
                CoroutineScopes.lifecycleScope(fragment).launch(
                    nd.W_2.b,
                    block = PostSubmitter(fragment, context, extra as Uri, caption, dialog, null),
                )
            }
            else -> {
                val dialog = host as m.k_2
                val input = dialog.findViewById(2131362388) as EditText?
                val email = input?.text?.toString()?.trim()
                val fragment = target as LoginFragment
                // A missing field or a blank email keeps the dialog open and shows an error on the
                // input layout instead.
                if (email != null && !email.isBlank()) {
                    dialog.dismiss()
                    fragment.showProgress(true)
                    val auth = extra as FirebaseAuth
                    auth.sendPasswordResetEmail(email)
                        .addOnCompleteListener(LoginTaskListener(fragment, payload as ResetCallback))
                } else {
                    val layout = dialog.findViewById(2131362619) as TextInputLayout?
                    layout?.error = fragment.getString(2131952295)
                }
            }
        }
    }
}
