// Part of the Realm stand-in (see Realm): the objects of one configuration, by class, and its write transaction.
package io.realm;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Holds a configuration's objects in per-class lists, mapping each object to its store; begin
 * locks for the current thread and snapshots the lists, commit drops the snapshot, cancel restores
 * it. The snapshot holds the same objects, so cancel keeps field changes, unlike Realm, which
 * reverts them.
 */
final class RealmStore {
    /** The store that each managed object belongs to. */
    private static final Map<Object, RealmStore> OWNERS = Collections.synchronizedMap(new IdentityHashMap<>());

    private final Map<Class<?>, List<Object>> tables = new LinkedHashMap<>();
    private final ReentrantLock writeLock = new ReentrantLock();
    private Map<Class<?>, List<Object>> beforeTransaction;

    static RealmStore ownerOf(Object object) {
        return OWNERS.get(object);
    }

    synchronized <E> List<E> all(Class<E> clazz) {
        List<E> objects = new ArrayList<>();
        List<Object> table = tables.get(clazz);
        if (table != null) for (Object o : table) objects.add(clazz.cast(o));
        return objects;
    }

    synchronized void add(Object object) {
        tables.computeIfAbsent(object.getClass(), k -> new ArrayList<>()).add(object);
        OWNERS.put(object, this);
    }

    synchronized void remove(Object object) {
        List<Object> table = tables.get(object.getClass());
        if (table != null) table.removeIf(o -> o == object);
        OWNERS.remove(object);
    }

    synchronized void removeAll(Class<?> clazz) {
        List<Object> table = tables.remove(clazz);
        if (table != null) for (Object o : table) OWNERS.remove(o);
    }

    void checkInTransaction() {
        if (!writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    void begin() {
        if (writeLock.isHeldByCurrentThread()) {
            throw new IllegalStateException("The Realm is already in a write transaction.");
        }
        writeLock.lock();
        synchronized (this) {
            beforeTransaction = copy(tables);
        }
    }

    void commit() {
        checkInTransaction();
        synchronized (this) {
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    /** Ends the transaction, putting back the objects it created or deleted. */
    void cancel() {
        checkInTransaction();
        synchronized (this) {
            for (List<Object> table : tables.values()) for (Object o : table) OWNERS.remove(o);
            tables.clear();
            tables.putAll(beforeTransaction);
            for (List<Object> table : tables.values()) for (Object o : table) OWNERS.put(o, this);
            beforeTransaction = null;
        }
        writeLock.unlock();
    }

    private static Map<Class<?>, List<Object>> copy(Map<Class<?>, List<Object>> tables) {
        Map<Class<?>, List<Object>> copy = new LinkedHashMap<>();
        for (Map.Entry<Class<?>, List<Object>> e : tables.entrySet()) copy.put(e.getKey(), new ArrayList<>((Collection<Object>) e.getValue()));
        return copy;
    }
}
