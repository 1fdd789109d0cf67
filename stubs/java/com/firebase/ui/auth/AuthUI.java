// Stand-in for FirebaseUI's AuthUI (com.firebaseui:firebase-ui-auth; the served one needs the real firebase-auth,
// which is not served). Sign-in is not rebuilt: the intent opens the stand-in sign-in screen, KickoffActivity, with
// the chosen providers.
package com.firebase.ui.auth;

import android.app.ActivityThread;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds an intent that starts KickoffActivity with the provider ids (GoogleBuilder gives
 * "google.com") and the smart-lock flag; setAvailableProviders replaces earlier providers, and
 * getInstance makes one shared instance.
 */
public class AuthUI {
    private static AuthUI instance;

    public static synchronized AuthUI getInstance() {
        if (instance == null) instance = new AuthUI();
        return instance;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public static class IdpConfig {
        private final String providerId;

        private IdpConfig(String providerId) {
            this.providerId = providerId;
        }

        public static class GoogleBuilder {
            public IdpConfig build() {
                return new IdpConfig("google.com");
            }
        }
    }

    public static class SignInIntentBuilder {
        private final ArrayList<String> providers = new ArrayList<>();
        private boolean smartLockEnabled;

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) providers.add(config.providerId);
            return this;
        }

        public SignInIntentBuilder setIsSmartLockEnabled(boolean enabled) {
            smartLockEnabled = enabled;
            return this;
        }

        public Intent build() {
            return new Intent(ActivityThread.currentApplication(), KickoffActivity.class)
                    .putStringArrayListExtra("providers", providers)
                    .putExtra("smart_lock", smartLockEnabled);
        }
    }
}
