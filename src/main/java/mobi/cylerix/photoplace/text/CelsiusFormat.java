/*
 * Renders the stored value rounded to a whole number in the default locale, so 21.6 becomes "22",
 * "22°" or "22°C" from the three getters.
 */
package mobi.cylerix.photoplace.text;

import java.util.Locale;

public class CelsiusFormat extends BaseTemperatureFormat {

    public CelsiusFormat(double value) {
        super(value);
    }

    @Override
    public String getValue() {
        return String.format(Locale.getDefault(), "%.0f", value);
    }

    @Override
    public String getValueDegree() {
        return String.format(Locale.getDefault(), "%.0f\u00B0", value);
    }

    @Override
    public String getValueDegreeUnit() {
        return String.format(Locale.getDefault(), "%.0f\u00B0C", value);
    }
}
