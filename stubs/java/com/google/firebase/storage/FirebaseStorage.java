// Stand-in for Cloud Storage for Firebase (com.google.firebase:firebase-storage, not served; its server can't be
// reached here). One bucket per process, kept in memory: the bytes of each uploaded file under its path.
package com.google.firebase.storage;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.Map;

public class FirebaseStorage {
    private static FirebaseStorage instance;
    private static Application owner;

    final Map<String, byte[]> files = new HashMap<>();

    public static synchronized FirebaseStorage getInstance() {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseStorage();
            owner = application;
        }
        return instance;
    }

    /** The root of the bucket. */
    public StorageReference getReference() {
        return new StorageReference(this, "");
    }
}
