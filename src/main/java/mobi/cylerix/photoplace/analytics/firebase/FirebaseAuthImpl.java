/*
 * Starts an anonymous Firebase sign-in and hands the caller's listener the result, which arrives
 * asynchronously.
 */
package mobi.cylerix.photoplace.analytics.firebase;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

public class FirebaseAuthImpl implements FirebaseCompat.Auth {
    private final FirebaseAuth firebaseAuth;

    public FirebaseAuthImpl() {
        this.firebaseAuth = FirebaseAuth.getInstance();
    }

    @Override
    public void signInAnonymously(OnCompleteListener<AuthResult> listener) {
        // Returns at once. The listener runs later, when the sign-in task finishes, whether it
        // succeeded or failed.
        firebaseAuth.signInAnonymously().addOnCompleteListener(listener);
    }
}
