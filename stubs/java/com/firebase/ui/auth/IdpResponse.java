// Stand-in for FirebaseUI's IdpResponse (see AuthUI): the outcome that the sign-in screen puts in its result intent.
package com.firebase.ui.auth;

import android.content.Intent;

import java.io.Serializable;

public class IdpResponse implements Serializable {
    static final String EXTRA = "extra_idp_response";
    private final Exception error;

    IdpResponse(Exception error) {
        this.error = error;
    }

    /** The response in a sign-in result, or null when there is none (the user backed out). */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : (IdpResponse) resultIntent.getSerializableExtra(EXTRA);
    }

    public Exception getError() {
        return error;
    }
}
