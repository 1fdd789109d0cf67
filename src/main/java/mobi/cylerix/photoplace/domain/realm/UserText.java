/*
 * Realm record of one user-entered text and when it was set; the text repository sorts these by
 * dateAdded.
 */
package mobi.cylerix.photoplace.domain.realm;

import io.realm.RealmObject;

import java.util.Date;

public class UserText extends RealmObject {

    Date dateAdded;

    String name;

    public UserText() {
        // default constructor for Realm Database
    }

    /**
     * Leaves dateAdded unset, unlike setName.
     */
    public UserText(String name) {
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
