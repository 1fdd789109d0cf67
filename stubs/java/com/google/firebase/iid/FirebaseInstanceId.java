// Stand-in for Firebase Instance ID (com.google.firebase:firebase-iid; the served SDK needs an initialized
// FirebaseApp, that is the project's Firebase configuration, which the project doesn't hold). No push server can
// be reached to issue a registration token, so there is none.
package com.google.firebase.iid;

public class FirebaseInstanceId {
    private static FirebaseInstanceId instance;

    private FirebaseInstanceId() {
    }

    public static synchronized FirebaseInstanceId getInstance() {
        if (instance == null) instance = new FirebaseInstanceId();
        return instance;
    }

    /** The registration token, or null while there is none. */
    public String getToken() {
        return null;
    }
}
