/*
 * Converts between numbers and strings, and falls back to 0, null or an empty string after
 * reporting failures through Console. Formatting uses the default locale and then swaps commas for
 * dots, so a locale with a decimal comma turns 2.5 into "2,5" and then into "2.5". Rounding goes
 * through a BigDecimal built from the float's shortest decimal text.
 */
package mobi.cylerix.cameraGL.tools;

import java.math.BigDecimal;

public class Numbers
{
    /**
     * Rounds half up through %.0f and then parses the text, so 2.5 gives 3 and -0.4 gives "-0",
     * which parses to 0; values outside the int range fail to parse and give 0.
     */
    public static int toNoPlaces(double number)
    {
        return toInt(toNoPlacesString(number));
    }

    public static String toNoPlacesString(double number)
    {
        String numberFormatted = "";
        try
        {
            numberFormatted = String.format("%.0f", number);
            numberFormatted = numberFormatted.replace(",", ".");
        }
        catch (Exception exception)
        {
            Console.exception(Numbers.class, exception);
        }
        return numberFormatted;
    }

    public static String roundToOnePlace(float number)
    {
        String numberFormatted = "";
        try
        {
            numberFormatted = String.format("%.1f", number);
            numberFormatted = numberFormatted.replace(",", ".");
        }
        catch (Exception exception)
        {
            Console.exception(Numbers.class, exception);
        }
        return numberFormatted;
    }

    public static String roundToTwoPlaces(float number)
    {
        String numberFormatted = "";
        try
        {
            numberFormatted = String.format("%.2f", number);
            numberFormatted = numberFormatted.replace(",", ".");
        }
        catch (Exception exception)
        {
            Console.exception(Numbers.class, exception);
        }
        return numberFormatted;
    }

    public static String roundToThreePlaces(float number)
    {
        String numberFormatted = "";
        try
        {
            numberFormatted = String.format("%.3f", number);
            numberFormatted = numberFormatted.replace(",", ".");
        }
        catch (Exception exception)
        {
            Console.exception(Numbers.class, exception);
        }
        return numberFormatted;
    }

    /**
     * Returns 0 for empty or unparseable text, so a failure cannot be told apart from a real zero;
     * toInteger returns null in those cases instead.
     */
    public static int toInt(String numberString)
    {
        if (Text.isEmpty(numberString))
        {
            return 0;
        }
        int integer = 0;
        try
        {
            integer = Integer.parseInt(numberString);
        }
        catch (NumberFormatException numberFormatException)
        {
            Console.exception(Numbers.class, numberFormatException);
        }
        return integer;
    }

    public static Integer toInteger(String numberString)
    {
        if (Text.isEmpty(numberString))
        {
            return null;
        }
        Integer integer = null;
        try
        {
            integer = Integer.parseInt(numberString);
        }
        catch (NumberFormatException numberFormatException)
        {
            Console.exception(Numbers.class, numberFormatException);
        }
        return integer;
    }

    public static Float toFloat(String numberString)
    {
        if (Text.isEmpty(numberString))
        {
            return null;
        }
        Float aFloat = null;
        try
        {
            aFloat = Float.valueOf(numberString);
        }
        catch (NumberFormatException numberFormatException)
        {
            Console.exception(Numbers.class, numberFormatException);
        }
        return aFloat;
    }

    public static boolean isEven(int number)
    {
        return number % 2 == 0;
    }

    /**
     * ROUND_UP moves away from zero: with precision 1, 1.21 gives 1.3 and -1.21 gives -1.3.
     */
    public static float roundUp(Float value, int precision)
    {
        return round(value, precision, BigDecimal.ROUND_UP);
    }

    /**
     * ROUND_DOWN truncates toward zero: with precision 1, 1.29 gives 1.2 and -1.29 gives -1.2.
     */
    public static float roundByCutting(Float value, int precision)
    {
        return round(value, precision, BigDecimal.ROUND_DOWN);
    }

    /**
     * Null, NaN or infinite input, or an infinite result, gives 0.
     */
    private static float round(Float value, int precision, int roundingMode)
    {
        float result = 0;
        if (isFloatWrong(value))
        {
            return result;
        }
        // Float.toString gives the shortest text that identifies the float, so 0.1f becomes 0.1
        // rather than its longer binary expansion, and BigDecimal also accepts exponent forms such
        // as 1.0E10.
        String number = Float.toString(value);
        if (Text.isEmpty(number))
        {
            return result;
        }
        BigDecimal decimal = new BigDecimal(number);
        Float decimalNew = decimal.setScale(precision, roundingMode).floatValue();
        if (isFloatWrong(decimalNew))
        {
            return result;
        }
        return decimalNew;
    }

    private static boolean isFloatWrong(Float value)
    {
        return ((value == null) || (value.isNaN()) || (value.isInfinite()));
    }
}
