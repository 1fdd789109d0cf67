/*
 * Renders the stored value rounded to a whole number in the default locale, so 71.5 becomes "72",
 * "72°" or "72°F"; no conversion from Celsius happens here.
 */
package mobi.cylerix.photoplace.text;

import java.util.Locale;

public class FahrenheitFormat extends BaseTemperatureFormat {

    public FahrenheitFormat(double value) {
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
        return String.format(Locale.getDefault(), "%.0f\u00B0F", value);
    }
}
