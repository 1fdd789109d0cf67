/*
 * Lists unit conversions, each holding a converter built with a small int argument; convert passes
 * a Double through that converter and unboxes the result.
 */
package app.units;

import conversion.ConversionFunction;
import knot.KnotConverter;
import meterspersecond.MetersPerSecondConverter;
import beaufort.BeaufortConverter;
import inch.InchConverter;
import convert.Converter;

public enum UnitConversion {
    KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR(new ConversionFunction(19)),
    KILOMETERS_PER_HOUR_TO_KNOT(new KnotConverter(19)),
    KILOMETERS_PER_HOUR_TO_METERS_PER_SECOND(new MetersPerSecondConverter(19)),
    KILOMETERS_PER_HOUR_TO_BEAUFORT(new BeaufortConverter(19)),
    CELSIUS_TO_FAHRENHEIT(new ConversionFunction(18)),
    HPA_TO_INCH(new InchConverter(18));
    
    public final Converter converter;

    UnitConversion(Converter converter) {
        this.converter = converter;
    }

    public final double convert(Double value) {
        // The converter's result is cast to Double and unboxed, so a null or non-Double result
        // throws here.
        return (Double) this.converter.apply(value);
    }
}
