/*
 * Wraps an optional Bundle of sign-in extras, reading the provider id under a fixed key and
 * setting boolean flags by key. The companion factory checks its arguments before building an
 * AuthProvider and refuses "facebook.com" unless a check on the auth instance passes.
 */
package app.auth

import android.os.Bundle
import com.google.android.gms.common.internal.Preconditions
import com.google.android.gms.internal.firebase_auth_api.zzafm
import com.google.firebase.auth.FirebaseAuth
import firebase.AuthProvider

/**
 * `extras` defaults to a new Bundle but may be null; getProviderId returns null in that case,
 * while putFlag throws.
 */
class AuthProviderArgs constructor(val extras: Bundle? = Bundle()) {
    fun getProviderId(): String? {
        if (extras == null) {
            return null
        }
        return extras.getString("com.google.firebase.auth.KEY_PROVIDER_ID")
    }

    fun putFlag(key: String) {
        extras!!.putBoolean(key, true)
    }

    companion object {
        @JvmStatic
        fun createProvider(providerId: String, auth: FirebaseAuth): AuthProvider {
            Preconditions.checkNotEmpty(providerId)
            Preconditions.checkNotNull(auth)
            // Only "facebook.com" is subject to this check; any other non-empty id goes straight
            // to the AuthProvider.
            if ("facebook.com" == providerId && !zzafm.zza(auth.a)) {
                throw IllegalArgumentException("Sign in with Facebook is not supported via this method; the Facebook TOS dictate that you must use the Facebook Android SDK for Facebook login.")
            }
            return AuthProvider(providerId, auth)
        }
    }
}
