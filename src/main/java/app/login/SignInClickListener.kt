/*
 * Handles clicks on the Google and Apple sign-in rows, with kind choosing the branch. Kind 0
 * passes the Google sign-in intent to the fragment's googleActivityContract, unless the social
 * user's providers already include google.com. Kind 1 builds an apple.com provider request and
 * runs it on the "social" FirebaseAuth, with a TaskResultHandler receiving the outcome.
 */
package app.login

import android.os.Bundle
import android.view.View
import app.databinding.EditorBinding
import app.social.TaskResultHandler
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale
import k9.i_2
import Nd.a_2
import u4.z_2
import auth.credentials.H_2
import x9.f_2

class SignInClickListener : (View) -> Unit {
    @JvmField val kind: Int
    @JvmField val binding: EditorBinding
    @JvmField val fragment: UserLoginFragment

    /**
     * Argument order alone selects the kind: binding first gives 1 (Apple), and fragment first
     * gives 0 (Google).
     */
    constructor(binding: EditorBinding, fragment: UserLoginFragment) {
        kind = 1
        this.binding = binding
        this.fragment = fragment
    }

    constructor(fragment: UserLoginFragment, binding: EditorBinding) {
        kind = 0
        this.fragment = fragment
        this.binding = binding
    }

    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                val user = FirebaseAuth.getInstance(i_2.e("social")).f
                val providers = if (user != null) (user as f_2).e else null
                // already linked with Google: ask before going on
                if (providers != null && providers.any { (it as H_2).m() == "google.com" }) {
                    fragment.showConfirmDialog(binding.root.context)
                    return
                }
                fragment.googleActivityContract.a(fragment.googleClient.signInIntent)
            }
            else -> {
                val builder    = a_2.b("apple.com", FirebaseAuth.getInstance())
                val argsBundle = builder.a as Bundle

                // Requests the email and name scopes under the provider-scopes bundle key.
                argsBundle.putStringArrayList(
                    "com.google.firebase.auth.KEY_PROVIDER_SCOPES",
                    ArrayList(listOf("email", "name")))

                var language = z_2.a(binding.root.context)
                        .getString("key_app_language", "")
                // The saved app language wins. A null, empty or blank value falls back to the
                // device locale's language, for example "de".
                if (language.isNullOrBlank()) language = Locale.getDefault().language
                (builder.b_3 as Bundle).putString("locale", language)

                val listener = TaskResultHandler(fragment, 14)
                val auth = FirebaseAuth.getInstance(i_2.e("social"))
                // If c returns a task, only that task gets the listener and no new request is
                // started through h.
                val pending = auth.c()
                if (pending != null) {
                    pending.addOnCompleteListener(listener)
                } else {
                    auth.h(fragment.requireActivity(), a_2(argsBundle))
                            .addOnCompleteListener(listener)
                }
            }
        }
    }
}
