/*
 * Keeps a short Realm-backed history of user-entered texts, newest first, in the same way as the
 * place repository: add ignores names already stored, deletes one older entry once more than four
 * exist, then creates a UserText stamped by setName; get returns names sorted by dateAdded.
 */
package mobi.cylerix.photoplace.data.repository.user;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.LinkedHashSet;
import java.util.Set;

import mobi.cylerix.photoplace.application.RealmDatabase;
import mobi.cylerix.photoplace.domain.realm.UserText;

public class UserTextRepositoryImpl extends RealmDatabase implements UserTextRepository {

    private static final int CAPACITY = 4;

    public UserTextRepositoryImpl(Realm realm) {
        super(realm);
    }

    @Override
    public Set<String> get() {
        RealmResults<UserText> texts = getRealm().where(UserText.class).findAll()
                .sort("dateAdded", Sort.DESCENDING);
        Set<String> names = new LinkedHashSet<>();
        for (UserText userText : texts) {
            names.add(userText.getName());
        }
        return names;
    }

    @Override
    public void add(final String name) {
        if (containsByName(name)) {
            return;
        }
        // With five stored, the entry at index 4 of the newest-first list, the oldest, is deleted
        // before inserting, leaving five.
        if (getRealm().where(UserText.class).count() > CAPACITY) {
            getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    getRealm().where(UserText.class).findAll()
                            .sort("dateAdded", Sort.DESCENDING)
                            .get(CAPACITY)
                            .deleteFromRealm();
                }
            });
        }
        // createObject followed by setName inside one transaction sets both name and dateAdded, so
        // get sorts the new entry first.
        getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                UserText userText = realm.createObject(UserText.class);
                userText.setName(name);
            }
        });
    }

    /**
     * Linear scan over every stored text; equals is exact and case-sensitive.
     */
    private boolean containsByName(String name) {
        for (UserText userText : getRealm().where(UserText.class).findAll()) {
            if (userText.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

}
