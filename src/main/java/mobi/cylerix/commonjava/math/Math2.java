/*
 * Static numeric helpers: clamping for several primitive types, a clamp that also reports how far
 * outside the value lay, rounding to a multiple, lenient parsing, range tests and reducing a
 * width-height pair to its ratio.
 */
package mobi.cylerix.commonjava.math;

public class Math2 {

    /**
     * offset is the value minus the bound it crossed: with range 0..10, 12 gives value 10 and
     * offset 2, -3 gives value 0 and offset -3, and values inside keep offset 0.
     */
    public static ClampF clampF(float value, float min, float max) {
        ClampF returnData = new ClampF();
        if (value < min) {
            returnData.value = min;
            returnData.offset = value - min;
        }
        else if (value > max) {
            returnData.value = max;
            returnData.offset = value - max;
        }
        else {
            returnData.value = value;
        }

        return returnData;
    }

    /**
     * For 7.3 and 2: 7.3/2 = 3.65 rounds to 4, giving 8.
     */
    public static float roundToNearestMultiple(float value, float multiple) {
        return Math.round(value / multiple) * multiple;
    }

    /**
     * Snaps only when strictly within offset of the nearest multiple: 7.3, 2, 1 gives 8, but with
     * offset 0.5 the distance 0.7 is too far and 7.3 is returned.
     */
    public static float roundToNearestMultiple(float value, float multiple, float offset) {
        float result = Math.round(value / multiple) * multiple;
        if (Math.abs(result - value) < offset) {
            return result;
        }
        else {
            return value;
        }
    }

    /**
     * Any failure, such as "abc" or null, prints the stack trace and returns defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int result = defaultValue;
        try {
            result = Integer.parseInt(value);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    public static double parseDoubleOrDefault(String value, double defaultValue) {
        double result = defaultValue;
        try {
            result = Double.parseDouble(value);
        }
        catch (Throwable t) {
            t.printStackTrace();
        }
        return result;
    }

    /**
     * Subtraction form of Euclid's algorithm: it finds the greatest common divisor of the first
     * two entries and divides both by it, so 1920, 1080 give 120 and then 16, 9. Both entries must
     * be positive, because a zero beside a nonzero entry keeps the loop running.
     */
    public static int[] resolutionToRatio(int[] input) {
        int a = input[0];
        int b = input[1];

        while (!(a == b)) {
            if (a > b) {
                a = a - b;
            }
            else {
                b = b - a;
            }
        }
        return new int[] { (input[0] / a), (input[1] / a) };
    }

    public static float diff(float first, float second) {
        return Math.max(first, second) - Math.min(first, second);
    }

    public static double clamp(double value, double min, double max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static float clamp(float value, float min, float max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static int clamp(int value, int min, int max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static long clamp(long value, long min, long max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    public static short clamp(short value, short min, short max) {
        if (value < min) return min;
        if (value > max) return max;
        return value;
    }

    /**
     * Bounds are excluded, so isBetween(1, 1, 2) is false; isClose includes them, so isClose(10.5,
     * 10, 0.5) is true.
     */
    public static boolean isBetween(float input, float lowerBound, float upperBound) {
        return (lowerBound < input && input < upperBound);
    }

    public static boolean isClose(float input, float target, float offset) {
        return (target - offset <= input && input <= target + offset);
    }

    public static class ClampF {
        public float value = 0.0f;
        public float offset = 0.0f;
    }
}
