/*
 * Base for the Realm-backed caches: keeps one Realm and offers cleanup hooks that do nothing
 * unless a subclass overrides them.
 */
package mobi.cylerix.appdal.cache.base;

import io.realm.Realm;

import java.util.Date;

public abstract class OfflineDatabase {

    /**
     * Days added to the save time to set a row's expiry.
     */
    protected static final int TIME_TO_EXPIRED = 7; // in days

    private final Realm realm;

    public OfflineDatabase(Realm realm) {
        this.realm = realm;
    }

    public Realm getRealm() {
        return realm;
    }

    public void deleteExpired() {}

    public void clean(Date date) {
    }

    public void clear() {
    }
}
