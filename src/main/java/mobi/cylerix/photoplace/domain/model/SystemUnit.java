/*
 * Metric or imperial unit systems, each holding the string resource id of its label.
 */
package mobi.cylerix.photoplace.domain.model;

import mobi.cylerix.photoplace.R;

public enum SystemUnit {

    METRIC(R.string.system_unit_metric),
    IMPERIAL(R.string.system_unit_imperial);

    private final int id;

    SystemUnit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
