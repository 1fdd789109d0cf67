/*
 * Celsius or Fahrenheit choice, each constant holding the string resource id of its display label.
 */
package mobi.cylerix.photoplace.domain.model;

import mobi.cylerix.photoplace.R;

public enum TemperatureUnit {

    CELSIUS(R.string.temperature_unit_celsius),
    FAHRENHEIT(R.string.temperature_unit_fahrenheit);

    private final int id;

    TemperatureUnit(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

}
