/*
 * Reads the running Android API level; isAPI22orLater is true above level 21.
 */
package mobi.cylerix.photoplace.util;

import android.os.Build;

public class SystemInfo
{
  public static int getAPINumber()
  {
    return Build.VERSION.SDK_INT;
  }

  public static boolean isAPI22orLater()
  {
    return getAPINumber() > 21;
  }
}
