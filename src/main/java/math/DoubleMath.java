/*
 * Floating-point helpers that work from a double's binary exponent and significand: a base-2
 * logarithm rounded up, a power-of-two test, and a whole-number test. log2Ceiling relies on
 * isPowerOfTwo to decide whether to add one to the exponent.
 */
package math;

import java.math.RoundingMode;

import app.network.ViewFinder;

import checks.Preconditions2;

import utils.JsonUtils;

public abstract class DoubleMath {
    public static final int ZERO_VALUE;

    static {
        ZERO_VALUE = 0;
        Math.log(2.0);
    }

    /**
     * Returns Math.getExponent(x), plus one unless x is an exact power of two. For x = 5.0 the
     * exponent is 2 and 5 is not a power of two, so the result is 3. For x = 8.0 the result is 3.
     */
    public static int log2Ceiling(double x) {
        RoundingMode mode = RoundingMode.CEILING;
        boolean truth = false;
        // Only positive, finite x passes this check.
        Preconditions2.checkArgument("x must be positive and finite", x > 0.0 && ViewFinder.isFinite(x));
        int exp = Math.getExponent(x);
        // Math.getExponent gives -1023 for every subnormal, so the value is scaled up into the
        // normal range and the scaling is then subtracted back out.
        if (Math.getExponent(x) < -1022) {
            // subnormal: scale up by 2^52 and correct the exponent
            return log2Ceiling(x * 4.503599627370496E15) - 52;
        }
        // The local mode fixes the rounding to CEILING.
        switch (mode) {
            case UNNECESSARY:
                JsonUtils.checkExact(isPowerOfTwo(x));
                break;
            case FLOOR:
                break;
            case CEILING:
                // An exact power of two needs no rounding up; any other value lies above 2^exp and
                // needs one more.
                truth = !isPowerOfTwo(x);
                break;
            case DOWN:
                if (exp < 0) {
                    truth = true;
                }
                boolean power = isPowerOfTwo(x);
                truth &= !power;
                break;
            case UP:
                if (exp >= 0) {
                    truth = true;
                }
                boolean powerOfTwo = isPowerOfTwo(x);
                truth &= !powerOfTwo;
                break;
            case HALF_EVEN:
            case HALF_UP:
            case HALF_DOWN:
                double roundingFactor = Double.longBitsToDouble((Double.doubleToRawLongBits(x) & 0xFFFFFFFFFFFFFL) | (1023L << 52));
                truth = (roundingFactor * roundingFactor) > 2.0;
                break;
            default:
                throw new AssertionError();
        }
        // truth means the exponent must be rounded up by one.
        return truth ? exp + 1 : exp;
    }

    public static boolean isPowerOfTwo(double x) {
        if ((x > 0.0) && ViewFinder.isFinite(x)) {
            long bits = ViewFinder.getSignificand(x);
            // bits & (bits - 1) clears the lowest set bit, so the result is zero only when at most
            // one bit is set. For example, 8 & 7 = 0, but 12 & 11 = 8.
            return (bits & (bits - 1)) == 0;
        }
        return false;
    }

    public static boolean isWholeNumber(double x) {
        if (!ViewFinder.isFinite(x)) {
            return false;
        }
        // Zero counts as whole, while infinities and NaN were already rejected above.
        return x == 0 || (52 - Long.numberOfTrailingZeros(ViewFinder.getSignificand(x)) <= Math.getExponent(x));
    }
}
