// Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database, not served; its server can't be
// reached here). One database per process, kept in memory as a tree of maps; listeners hear about writes on the
// main thread, as with the real client.
package com.google.firebase.database;

import android.app.ActivityThread;
import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;
    private static Application owner;

    private final Map<String, Object> root = new LinkedHashMap<>();
    private final List<Query.ChildRegistration> childRegistrations = new ArrayList<>();
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        // One per application process; a Robolectric test starts a new one.
        Application application = ActivityThread.currentApplication();
        if (instance == null || owner != application) {
            instance = new FirebaseDatabase();
            owner = application;
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<>());
    }

    /** A copy of the value at a path: a Map for a node with children, a String, Long, Double or Boolean, or null. */
    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) {
            if (!(node instanceof Map)) return null;
            node = ((Map<?, ?>) node).get(key);
        }
        return copy(node);
    }

    private static Object copy(Object node) {
        if (!(node instanceof Map)) return node;
        Map<String, Object> copy = new LinkedHashMap<>();
        for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) copy.put((String) e.getKey(), copy(e.getValue()));
        return copy.isEmpty() ? null : copy;
    }

    @SuppressWarnings("unchecked")
    void write(List<String> path, Object value) {
        synchronized (this) {
            if (path.isEmpty()) {
                root.clear();
                // A plain value written at the root is dropped here, unlike Firebase, which stores
                // it there.
                if (value instanceof Map) root.putAll((Map<String, Object>) value);
            } else {
                writeUnder(root, path, 0, value);
            }
        }
        List<Query.ChildRegistration> registrations;
        synchronized (childRegistrations) {
            registrations = new ArrayList<>(childRegistrations);
        }
        for (Query.ChildRegistration registration : registrations) registration.schedule();
    }

    /** Writes value at path below node; empty nodes are dropped, as Firebase keeps no empty node. */
    @SuppressWarnings("unchecked")
    private static void writeUnder(Map<String, Object> node, List<String> path, int index, Object value) {
        String key = path.get(index);
        if (index == path.size() - 1) {
            if (value == null) node.remove(key);
            else node.put(key, value);
            return;
        }
        Object child = node.get(key);
        if (!(child instanceof Map)) {
            if (value == null) return;
            child = new LinkedHashMap<String, Object>();
            node.put(key, child);
        }
        writeUnder((Map<String, Object>) child, path, index + 1, value);
        if (((Map<?, ?>) child).isEmpty()) node.remove(key);
    }

    void register(Query.ChildRegistration registration) {
        synchronized (childRegistrations) {
            childRegistrations.add(registration);
        }
        registration.schedule();
    }

    void unregister(ChildEventListener listener) {
        synchronized (childRegistrations) {
            for (Query.ChildRegistration registration : new ArrayList<>(childRegistrations)) {
                if (registration.listener == listener) {
                    registration.cancelled = true;
                    childRegistrations.remove(registration);
                }
            }
        }
    }
}
