// Stand-in for Realm's RealmResults (see Realm): the objects a query found, in the order they were stored.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<E> objects;

    RealmResults(Realm realm, Class<E> clazz, List<E> objects) {
        this.realm = realm;
        this.clazz = clazz;
        this.objects = objects;
    }

    @Override
    public E get(int location) {
        return objects.get(location);
    }

    @Override
    public int size() {
        return objects.size();
    }

    /** The same objects ordered by a field; nulls come first in ascending order, as in Realm. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        Field field = RealmQuery.field(clazz, fieldName);
        Comparator<E> order = Comparator.comparing(o -> (Comparable) RealmQuery.read(field, o), Comparator.nullsFirst(Comparator.naturalOrder()));
        List<E> sorted = new ArrayList<>(objects);
        sorted.sort(sortOrder == Sort.ASCENDING ? order : order.reversed());
        return new RealmResults<>(realm, clazz, sorted);
    }

    /** Deletes the objects from the Realm; only inside a transaction. */
    public boolean deleteAllFromRealm() {
        realm.store.checkInTransaction();
        for (E object : objects) realm.store.remove(object);
        boolean deleted = !objects.isEmpty();
        objects.clear();
        return deleted;
    }
}
