// Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore, not served; its server can't be reached
// here). One database per process, kept in memory: collections of documents, each a map of fields.
package com.google.firebase.firestore;

import android.app.ActivityThread;
import android.app.Application;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;
    private static Application owner;

    final Map<String, Map<String, Map<String, Object>>> collections = new HashMap<>();

    /**
     * Needs no FirebaseApp here; Firestore throws IllegalStateException without one.
     */
    public static synchronized FirebaseFirestore getInstance() {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseFirestore();
            owner = application;
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        synchronized (collections) {
            collections.computeIfAbsent(collectionPath, k -> new LinkedHashMap<>());
        }
        return new CollectionReference(this, collectionPath);
    }
}
