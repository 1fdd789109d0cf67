/*
 * Holds one Realm instance given at construction and returns it unchanged.
 */
package mobi.cylerix.photoplace.application;

import io.realm.Realm;

public class RealmDatabase {
    private final Realm realm;

    public RealmDatabase(Realm realm) {
        this.realm = realm;
    }

    public Realm getRealm() {
        return realm;
    }
}
