// Stand-in for Realm's RealmObject (see Realm): a stored class that can delete itself.
package io.realm;

public abstract class RealmObject implements RealmModel {
    /** Deletes this object from its Realm; only inside a transaction. */
    public final void deleteFromRealm() {
        RealmStore store = RealmStore.ownerOf(this);
        if (store == null) throw new IllegalStateException("Object malformed: missing object in Realm. Make sure to instantiate RealmObjects with Realm.createObject()");
        store.checkInTransaction();
        store.remove(this);
    }
}
