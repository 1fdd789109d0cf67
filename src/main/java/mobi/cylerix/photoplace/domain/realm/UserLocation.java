/*
 * Realm record of one user place name and when it was set; the place repository sorts these by
 * dateAdded.
 */
package mobi.cylerix.photoplace.domain.realm;

import io.realm.RealmObject;

import java.util.Date;

public class UserLocation extends RealmObject {

    Date dateAdded;

    String name;

    public UserLocation() {
        // default constructor for Realm Database
    }

    /**
     * Leaves dateAdded unset, unlike setName.
     */
    public UserLocation(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.dateAdded = new Date();
        this.name = name;
    }

}
