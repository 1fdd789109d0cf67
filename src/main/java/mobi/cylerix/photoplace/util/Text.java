/*
 * String helpers: null-or-empty checks, a resource lookup that yields an empty string when the ID
 * is missing, Float formatting, and trimming of dotted and slash-separated strings.
 */
package mobi.cylerix.photoplace.util;

import android.content.res.Resources;

public class Text
{
  public static boolean isEmpty(String string)
  {
    return string == null || string.isEmpty();
  }

  public static boolean isNotEmpty(String string)
  {
    return !isEmpty(string);
  }

  public static String getFromResources(Resources resources, int resourceID)
  {
    String text;

    try
    {
      text = resources.getText(resourceID).toString();
    }
    catch (Resources.NotFoundException exception)
    {
      Console.exception(Text.class, exception);
      text = "";
    }

    return text;
  }

  public static String fromNumber(Float number)
  {
    String text = String.valueOf(number);

    if (text == null)
    {
      return "0.0";
    }

    return text;
  }

  /**
   * Keeps at most the first two dot-separated parts: "1.2.3" splits into 1, 2, 3 and gives "1.2".
   * "1." splits into just 1, because split drops trailing empty parts, and gives "1.".
   */
  public static String cutAfterSecondDot(String string)
  {
    if (Text.isEmpty(string) == true || string.contains(".") == false)
    {
      return string;
    }

    String result = "";
    String[] split = string.split("\\.");
    int count = 0;

    for (String splitItem : split)
    {
      result += splitItem;
      count++;

      if ((count - 1) == 0)
      {
        result += ".";
      }

      if (count == 2)
      {
        return result;
      }
    }

    return result;
  }

  /**
   * Returns what follows the last slash, so "/a/b.jpg" gives "b.jpg"; a path without a slash
   * yields an empty string.
   */
  public static String getFileNameFromPath(String path)
  {
    if (Text.isEmpty(path) == true || path.contains("/") == false)
    {
      return "";
    }

    return path.substring(path.lastIndexOf("/") + 1);
  }
}
