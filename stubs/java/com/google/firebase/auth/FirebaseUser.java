// Stand-in for Firebase Authentication's FirebaseUser (see FirebaseAuth).
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;
    private final String displayName;

    FirebaseUser(String uid, String displayName) {
        this.uid = uid;
        this.displayName = displayName;
    }

    public String getUid() {
        return uid;
    }

    /** Null for an anonymous user. */
    public String getDisplayName() {
        return displayName;
    }
}
