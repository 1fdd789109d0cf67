/*
 * Enum of speed conversions from kilometres per hour. Each constant wraps a Function that convert
 * applies, and the result comes back as a primitive double. A null input throws
 * NullPointerException when the Double is unboxed.
 */
package mobi.cylerix.commonjava.math;

import mobi.cylerix.commonjava.base.Function;

public enum UnitConverter {

    KILOMETERS_PER_HOUR_TO_MILES_PER_HOUR(new KilometersPerHourToMilesPerHour()),
    KILOMETERS_PER_HOUR_TO_KNOT(new KilometersPerHourToKnot()),
    KILOMETERS_PER_HOUR_TO_METERS_PER_SECOND(new KilometersPerHourToMetersPerSecond()),
    KILOMETERS_PER_HOUR_TO_BEAUFORT(new KilometersPerHourToBeaufort());

    final Function<Double, Double> converter;

    UnitConverter(Function<Double, Double> converter) {
        this.converter = converter;
    }

    public double convert(Double input) {
        return converter.apply(input);
    }

    /**
     * Maps km/h to a Beaufort force from 0 to 12 through half-open ranges [low, high), so 25 km/h
     * falls in 20 to 29 and gives 4.0. Inputs of 118 and above fall through to 12.0, and so does
     * NaN, which fails every comparison.
     */
    private static class KilometersPerHourToBeaufort implements Function<Double, Double> {

        @Override
        public Double apply(Double input) {
            if (input < 1.0) {
                return 0.0;
            }
            else if (1.0 <= input && input < 6.0) {
                return 1.0;
            }
            else if (6.0 <= input && input < 12.0) {
                return 2.0;
            }
            else if (12.0 <= input && input < 20.0) {
                return 3.0;
            }
            else if (20.0 <= input && input < 29.0) {
                return 4.0;
            }
            else if (29.0 <= input && input < 39.0) {
                return 5.0;
            }
            else if (39.0 <= input && input < 50.0) {
                return 6.0;
            }
            else if (50.0 <= input && input < 62.0) {
                return 7.0;
            }
            else if (62.0 <= input && input < 75.0) {
                return 8.0;
            }
            else if (75.0 <= input && input < 89.0) {
                return 9.0;
            }
            else if (89.0 <= input && input < 103.0) {
                return 10.0;
            }
            else if (103.0 <= input && input < 118.0) {
                return 11.0;
            }
            return 12.0;
        }
    }

    private static class KilometersPerHourToMetersPerSecond implements Function<Double, Double> {

        @Override
        public Double apply(Double input) {
            // 0.277778 approximates 1000 m / 3600 s, so 100 km/h gives about 27.78 m/s.
            return input * 0.277778;
        }
    }

    private static class KilometersPerHourToMilesPerHour implements  Function<Double, Double> {

        @Override
        public Double apply(Double input) {
            // Miles per kilometre: 100 km/h gives 62.1371 mph.
            return input * 0.621371;
        }
    }

    private static class KilometersPerHourToKnot implements Function<Double, Double> {

        @Override
        public Double apply(Double input) {
            // Knots per km/h: 100 km/h gives 53.9957 knots.
            return input * 0.539957;
        }
    }
}
