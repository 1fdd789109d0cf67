// Stand-in for Firebase Authentication (com.google.firebase:firebase-auth, not served; its server can't be reached
// here): a plain local sign-in service. Anonymous sign-in makes a user with a new id; sign-out forgets it.
package com.google.firebase.auth;

import android.app.ActivityThread;
import android.app.Application;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;
    private static Application owner;

    /**
     * Held in memory only; Firebase Authentication keeps the signed-in user across app restarts.
     */
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseAuth();
            owner = application;
        }
        return instance;
    }

    /** The signed-in user, or null. */
    public synchronized FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public synchronized Task<AuthResult> signInAnonymously() {
        if (currentUser == null) currentUser = new FirebaseUser(UUID.randomUUID().toString().replace("-", ""), null);
        return Tasks.forResult(new AuthResult(currentUser));
    }

    public synchronized void signOut() {
        currentUser = null;
    }
}
