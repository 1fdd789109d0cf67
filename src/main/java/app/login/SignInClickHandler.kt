/*
 * Handles a click on the login screen in one of two modes, chosen only by the constructor's
 * parameter order. Mode 0 starts a sign-in with the apple.com provider, asking for email and name
 * and passing a locale. Mode 1 opens a dialog whose show listener, ResetPasswordShowListener, gets
 * the binding, dialog, fragment and auth.
 */
package app.login

import android.os.Bundle
import android.view.View
import com.google.firebase.auth.FirebaseAuth
import java.util.Locale
import listeners.SignInResultListener
import request.LoginBinding

class SignInClickHandler : Function1<Any?, Unit> {

    val mode: Int
    val binding: LoginBinding
    val auth: FirebaseAuth
    val fragment: LoginFragment

    /**
     * The order binding, auth, fragment gives mode 0; the order binding, fragment, auth gives mode
     * 1.
     */
    constructor(binding: LoginBinding, auth: FirebaseAuth, fragment: LoginFragment) {
        this.mode = 0
        this.binding = binding
        this.auth = auth
        this.fragment = fragment
    }

    constructor(binding: LoginBinding, fragment: LoginFragment, auth: FirebaseAuth) {
        this.mode = 1
        this.binding = binding
        this.fragment = fragment
        this.auth = auth
    }

    override fun invoke(it: Any?) {
        val view = it as View
        when (mode) {
            0 -> {
                val builder: r3.k_2 = Nd.a_2.b("apple.com", FirebaseAuth.getInstance())
                val scopes = ArrayList(listOf("email", "name"))
                val providerArgs = builder.a as Bundle
                providerArgs.putStringArrayList("com.google.firebase.auth.KEY_PROVIDER_SCOPES", scopes)
                // The locale comes from the stored key_app_language value. A blank or missing
                // value falls back to the device default, so a stored "   " sends
                // Locale.getDefault().language.
                var language: String? =
                    u4.z_2.a(binding.root.context).getString("key_app_language", "")
                if (language != null) {
                    if (language.isBlank()) {
                        language = Locale.getDefault().language
                    }
                    if (language == null) {
                        language = Locale.getDefault().language
                    }
                } else {
                    language = Locale.getDefault().language
                }
                (builder.b_3 as Bundle).putString("locale", language)
                val fragment = this.fragment
                val listener = SignInResultListener(fragment, 12)
                // If auth.c() returns a task, the listener is attached to it, so auth.h only runs
                // when auth.c() returns null.
                val pendingResult = auth.c()
                if (pendingResult != null) {
                    pendingResult.addOnCompleteListener(listener)
                } else {
                    auth.h(fragment.requireActivity(), Nd.a_2(providerArgs)).addOnCompleteListener(listener)
                }
            }
            else -> {
                val binding = this.binding
                // Any earlier error text is hidden before the dialog is built.
                binding.errorText.visibility = View.GONE
                val builder = m.j_2(
                    view.context,
                    android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                )
                val params = builder.a
                params.v = null
                params.u = 2131558536
                builder.j(2131951909)
                builder.c(2131951910)
                params.c = android.R.drawable.ic_dialog_email
                val dialog: m.k_2 = builder.setPositiveButton(android.R.string.ok, null)
                    .setNegativeButton(android.R.string.cancel, null)
                    .create()
                // The show listener is set before show() so it runs for this first showing.
                dialog.setOnShowListener(ResetPasswordShowListener(binding, dialog, fragment, auth))
                dialog.show()
            }
        }
    }
}
