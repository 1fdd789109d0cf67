/*
 * Dark mode choices, each holding the string resource id of its label, returned by getId.
 */
package mobi.cylerix.photoplace.domain.model;

import mobi.cylerix.photoplace.R;

public enum DarkMode {

    ON(R.string.dark_mode_on),
    OFF(R.string.dark_mode_off),
    DEFAULT(R.string.dark_mode_system_default);

    private final int id;

    DarkMode(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
