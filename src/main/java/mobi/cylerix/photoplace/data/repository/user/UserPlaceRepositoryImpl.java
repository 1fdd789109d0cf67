/*
 * Keeps a short Realm-backed history of user place names, newest first. add skips names already
 * stored, deletes one older entry when more than four exist, then creates a UserLocation whose
 * setName stamps dateAdded; get reads the names back sorted by that date.
 */
package mobi.cylerix.photoplace.data.repository.user;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.LinkedHashSet;
import java.util.Set;

import mobi.cylerix.photoplace.application.RealmDatabase;
import mobi.cylerix.photoplace.domain.realm.UserLocation;

public class UserPlaceRepositoryImpl extends RealmDatabase implements UserPlaceRepository {

    /**
     * Index of the entry add deletes; e.g. with five stored, the check count > 4 passes, the one
     * at index 4 of the newest-first list goes, and the insert leaves five again.
     */
    private static final int CAPACITY = 4;

    public UserPlaceRepositoryImpl(Realm realm) {
        super(realm);
    }

    @Override
    public Set<String> get() {
        RealmResults<UserLocation> places = getRealm().where(UserLocation.class).findAll()
                .sort("dateAdded", Sort.DESCENDING);
        // LinkedHashSet keeps the newest-first order and collapses equal names.
        Set<String> names = new LinkedHashSet<>();
        for (UserLocation userLocation : places) {
            names.add(userLocation.getName());
        }
        return names;
    }

    @Override
    public void add(final String name) {
        // Exact, case-sensitive match; a repeated name returns early without refreshing its
        // dateAdded, so it keeps its old position.
        if (containsByName(name)) {
            return;
        }
        if (getRealm().where(UserLocation.class).count() > CAPACITY) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    getRealm().where(UserLocation.class).findAll()
                            .sort("dateAdded", Sort.DESCENDING)
                            .get(CAPACITY)
                            .deleteFromRealm();
                }
            });
        }
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserLocation userLocation = realm.createObject(UserLocation.class);
                userLocation.setName(name);
            }
        });
    }

    private boolean containsByName(String name) {
        for (UserLocation userLocation : getRealm().where(UserLocation.class).findAll()) {
            if (userLocation.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

}
