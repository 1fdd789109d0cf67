// Stand-in for Cloud Firestore's Query (see FirebaseFirestore): equality filters and a limit over a collection.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Filters a collection's documents by field equality up to a limit, and get answers with a task
 * that is already complete.
 */
public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> equalities;
    private final long limit;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> equalities, long limit) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.equalities = equalities;
        this.limit = limit;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(equalities);
        more.put(field, normalize(value));
        return new Query(firestore, collectionPath, more, limit);
    }

    public Query limit(long limit) {
        return new Query(firestore, collectionPath, equalities, limit);
    }

    /** The documents that match, in the order they were added. */
    public Task<QuerySnapshot> get() {
        // Results keep insertion order here, whereas Firestore orders them by document id.
        List<Map<String, Object>> matches = new ArrayList<>();
        synchronized (firestore.collections) {
            for (Map<String, Object> document : firestore.collections.get(collectionPath).values()) {
                if (matches.size() >= limit) break;
                boolean all = true;
                for (Map.Entry<String, Object> e : equalities.entrySet()) {
                    all &= document.containsKey(e.getKey()) && Objects.equals(normalize(document.get(e.getKey())), e.getValue());
                }
                if (all) matches.add(new LinkedHashMap<>(document));
            }
        }
        return Tasks.forResult(new QuerySnapshot(matches));
    }

    /** Numbers compare by value whatever their boxed type, as Firestore stores integers and doubles. */
    static Object normalize(Object value) {
        if (value instanceof Double || value instanceof Float) return ((Number) value).doubleValue();
        if (value instanceof Number) return ((Number) value).longValue();
        return value;
    }
}
