/*
 * Five wind speed unit choices, each constant holding the string resource id of its display label,
 * exposed through getId.
 */
package mobi.cylerix.photoplace.domain.model;

import mobi.cylerix.photoplace.R;

public enum  WindSpeedUnit {

    KTS(R.string.wind_speed_unit_kts),
    MPH(R.string.wind_speed_unit_mph),
    KPH(R.string.wind_speed_unit_km),
    MPS(R.string.wind_speed_unit_m),
    BEAUFORT(R.string.wind_speed_unit_beaufort);

    private final int id;

    WindSpeedUnit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
