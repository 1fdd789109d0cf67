/*
 * Converts strings to Integer or Float, returning null for empty input or, after logging the parse
 * error, for unparsable input. It also formats an Integer, returning a fallback for null.
 */
package mobi.cylerix.photoplace.util;

public class Numbers
{
  public static Integer toInteger(String string)
  {
    if (Text.isEmpty(string))
    {
      return null;
    }

    try
    {
      return Integer.parseInt(string);
    }
    catch (NumberFormatException exception)
    {
      Console.exception(Text.class, exception);
      return null;
    }
  }

  public static Float toFloat(String string)
  {
    if (mobi.cylerix.cameraGL.tools.Text.isEmpty(string))
    {
      return null;
    }

    try
    {
      // Float.valueOf accepts forms such as "1e3" or "NaN" as well as plain decimals.
      return Float.valueOf(string);
    }
    catch (NumberFormatException exception)
    {
      Console.exception(Numbers.class, exception);
      return null;
    }
  }

  public static String toString(Integer number, String defaultValue)
  {
    if (number == null)
    {
      return defaultValue;
    }

    String result = String.valueOf(number);

    if (Text.isEmpty(result) == true)
    {
      return defaultValue;
    }

    return result;
  }
}
