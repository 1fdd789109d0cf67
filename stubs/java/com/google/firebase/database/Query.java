// Stand-in for Firebase Realtime Database's Query (see FirebaseDatabase): ordering by a child, endAt and
// limitToLast over the in-memory tree, one-time value listeners and child listeners.
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class Query {
    final FirebaseDatabase database;
    final List<String> path;
    private final String orderByChild;
    private final Double endAt;
    private final Integer limitToLast;
    private final Set<ValueEventListener> pendingSingleValueListeners = Collections.synchronizedSet(new HashSet<>());

    Query(FirebaseDatabase database, List<String> path, String orderByChild, Double endAt, Integer limitToLast) {
        this.database = database;
        this.path = path;
        this.orderByChild = orderByChild;
        this.endAt = endAt;
        this.limitToLast = limitToLast;
    }

    /**
     * A second orderByChild call simply replaces the first here, whereas Firebase throws
     * IllegalArgumentException when orderBy calls are combined.
     */
    public Query orderByChild(String child) {
        return new Query(database, path, child, endAt, limitToLast);
    }

    /**
     * Without orderByChild this stub filters on each child's own value, whereas Firebase filters
     * by priority when no order is set.
     */
    public Query endAt(double value) {
        return new Query(database, path, orderByChild, value, limitToLast);
    }

    /**
     * The limit is not checked here, unlike Firebase, which throws IllegalArgumentException for a
     * limit that isn't positive; in this stub a limit of 0 gives an empty result.
     */
    public Query limitToLast(int limit) {
        return new Query(database, path, orderByChild, endAt, limit);
    }

    public DatabaseReference getRef() {
        return new DatabaseReference(database, path);
    }

    /** Delivers the query's current result once, on the main thread, unless removed before. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        pendingSingleValueListeners.add(listener);
        database.mainHandler.post(() -> {
            if (pendingSingleValueListeners.remove(listener)) {
                Map<String, Object> children = children();
                Object value = orderByChild == null && endAt == null && limitToLast == null
                        ? database.read(path) : (children.isEmpty() ? null : children);
                listener.onDataChange(new DataSnapshot(getRef(), value));
            }
        });
    }

    /** Reports each child of the result as added, then each later change of the result. */
    public ChildEventListener addChildEventListener(ChildEventListener listener) {
        database.register(new ChildRegistration(this, listener));
        return listener;
    }

    public void removeEventListener(ValueEventListener listener) {
        pendingSingleValueListeners.remove(listener);
    }

    public void removeEventListener(ChildEventListener listener) {
        database.unregister(listener);
    }

    /** The children that the query selects, in its order. */
    Map<String, Object> children() {
        Object node = database.read(path);
        Map<String, Object> result = new LinkedHashMap<>();
        if (!(node instanceof Map)) return result;
        @SuppressWarnings("unchecked")
        List<Map.Entry<String, Object>> entries = new ArrayList<>(((Map<String, Object>) node).entrySet());
        entries.sort((a, b) -> {
            int byValue = orderByChild == null ? 0 : compareValues(childOf(a.getValue()), childOf(b.getValue()));
            return byValue != 0 ? byValue : compareKeys(a.getKey(), b.getKey());
        });
        if (endAt != null) {
            entries.removeIf(e -> {
                Object v = orderByChild == null ? e.getValue() : childOf(e.getValue());
                return compareValues(v, endAt) > 0;
            });
        }
        if (limitToLast != null && entries.size() > limitToLast) {
            entries = entries.subList(entries.size() - limitToLast, entries.size());
        }
        for (Map.Entry<String, Object> e : entries) result.put(e.getKey(), e.getValue());
        return result;
    }

    private Object childOf(Object node) {
        Object value = node;
        for (String key : orderByChild.split("/")) {
            value = value instanceof Map ? ((Map<?, ?>) value).get(key) : null;
        }
        return value;
    }

    /** Firebase's order of values: null, false, true, numbers, strings, then nodes with children. */
    private static int compareValues(Object a, Object b) {
        int rank = Integer.compare(rank(a), rank(b));
        if (rank != 0) return rank;
        if (a instanceof Number) return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        if (a instanceof String) return ((String) a).compareTo((String) b);
        if (a instanceof Boolean) return Boolean.compare((Boolean) a, (Boolean) b);
        return 0;
    }

    private static int rank(Object value) {
        if (value == null) return 0;
        if (value instanceof Boolean) return (Boolean) value ? 2 : 1;
        if (value instanceof Number) return 3;
        if (value instanceof String) return 4;
        return 5;
    }

    /** Keys that are 32-bit integers come first, in numeric order; the others follow as strings. */
    private static int compareKeys(String a, String b) {
        Integer ia = asInt(a), ib = asInt(b);
        if (ia != null && ib != null) return Integer.compare(ia, ib);
        if (ia != null) return -1;
        if (ib != null) return 1;
        return a.compareTo(b);
    }

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A child listener and the result it has heard about so far. */
    static class ChildRegistration {
        final Query query;
        final ChildEventListener listener;
        volatile boolean cancelled;
        private List<String> keys = new ArrayList<>();
        private Map<String, Object> values = new LinkedHashMap<>();

        ChildRegistration(Query query, ChildEventListener listener) {
            this.query = query;
            this.listener = listener;
        }

        void schedule() {
            query.database.mainHandler.post(this::dispatch);
        }

        /** Tells the listener how the result changed since the last dispatch, in the result's new order. */
        private void dispatch() {
            if (cancelled) return;
            Map<String, Object> now = query.children();
            DatabaseReference ref = query.getRef();
            List<String> current = new ArrayList<>();
            for (String key : keys) {
                if (now.containsKey(key)) current.add(key);
                else listener.onChildRemoved(new DataSnapshot(ref.child(key), values.get(key)));
            }
            String previous = null;
            int position = 0;
            for (Map.Entry<String, Object> e : now.entrySet()) {
                String key = e.getKey();
                DataSnapshot snapshot = new DataSnapshot(ref.child(key), e.getValue());
                int index = current.indexOf(key);
                if (index < 0) {
                    current.add(position, key);
                    listener.onChildAdded(snapshot, previous);
                } else {
                    if (!Objects.equals(values.get(key), e.getValue())) listener.onChildChanged(snapshot, previous);
                    if (index != position) {
                        current.remove(index);
                        current.add(position, key);
                        listener.onChildMoved(snapshot, previous);
                    }
                }
                previous = key;
                position++;
            }
            keys = current;
            values = now;
        }
    }
}
