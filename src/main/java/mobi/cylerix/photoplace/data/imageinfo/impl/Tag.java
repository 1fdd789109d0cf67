package mobi.cylerix.photoplace.data.imageinfo.impl;

import io.realm.RealmObject;

/**
 * One word shown as a chip under a picture's details (overlay set, weekday, month, year, city).
 */
public class Tag extends RealmObject {

    String name;

    /**
     * Realm builds objects through this no-argument constructor, so keep it next to the one that
     * takes a name.
     */
    public Tag() {
        // default constructor for Realm Database
    }

    public Tag(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
