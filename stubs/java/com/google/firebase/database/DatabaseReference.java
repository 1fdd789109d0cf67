// Stand-in for Firebase Realtime Database's DatabaseReference (see FirebaseDatabase): a path in the in-memory tree.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;

public class DatabaseReference extends Query {
    DatabaseReference(FirebaseDatabase database, List<String> path) {
        super(database, path, null, null, null);
    }

    /** The reference at a path below this one; the path may hold several keys separated by '/'. */
    public DatabaseReference child(String pathString) {
        // Accepts keys with . # $ [ or ], which Firebase refuses by throwing.
        List<String> childPath = new ArrayList<>(path);
        for (String key : pathString.split("/")) {
            if (!key.isEmpty()) childPath.add(key);
        }
        return new DatabaseReference(database, childPath);
    }

    /** The last key of the path; null at the root. */
    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    /** Stores a value (a String, number, Boolean, Map, List or an object with getters) here; null deletes. */
    public void setValue(Object value) {
        database.write(path, Values.toTree(value));
    }
}
