/*
 * Runs one of two actions chosen by mode. Mode 1 treats the argument as a View click and starts a
 * Facebook login asking for email and public_profile from the fragment's activity. Every other
 * mode stores the argument, a nullable String, as fragment.pendingToken.
 */
package app.login

import android.view.View
import com.facebook.login.LoginManager

class LoginFunction(
    val fragment: LoginFragment,
    val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(it: Any?) {
        when (mode) {
            0 -> {
                val s = it as String?
                fragment.pendingToken = s
            }
            1 -> {
                it as View
                val manager = LoginManager.b.c()
                val fragment = this.fragment
                val callbackManager = fragment.callbackManager
                val permissions = listOf("email", "public_profile")
                val activity = fragment.activity
                // The activity is checked before LoginManager.g or the request are touched, so a
                // detached fragment throws and nothing is started.
                if (activity == null) {
                    throw com.facebook.p_2("Cannot obtain activity context on the fragment $fragment")
                }
                LoginManager.g(permissions)
                val request = manager.a(R1.h_2(permissions, 21))
                manager.f(s5.e_2(activity, callbackManager), request)
            }
            else -> {
                val s = it as String?
                fragment.pendingToken = s
            }
        }
    }
}
