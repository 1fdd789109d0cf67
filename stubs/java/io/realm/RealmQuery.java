// Stand-in for Realm's RealmQuery (see Realm): conditions on fields, read by reflection, over the stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;

public class RealmQuery<E extends RealmModel> {
    private final Realm realm;
    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    /** Objects whose date field is set and before the value. */
    public RealmQuery<E> lessThan(String fieldName, Date value) {
        Field field = field(clazz, fieldName);
        conditions.add(o -> {
            Date date = (Date) read(field, o);
            return date != null && date.before(value);
        });
        return this;
    }

    public RealmResults<E> findAll() {
        List<E> found = new ArrayList<>();
        for (E object : realm.store.all(clazz)) {
            if (conditions.stream().allMatch(c -> c.test(object))) found.add(object);
        }
        return new RealmResults<>(realm, clazz, found);
    }

    /** The first object found, or null. */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    public long count() {
        return findAll().size();
    }

    /**
     * Only a field declared on the class or one of its superclasses is found here, whereas Realm
     * also accepts a dotted path through linked objects, which this stub reports as not found.
     */
    static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + fieldName + "' not found in class '" + clazz.getSimpleName() + "'.");
    }

    static Object read(Field field, Object object) {
        try {
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new RealmException("Could not read " + field.getName(), e);
        }
    }
}
