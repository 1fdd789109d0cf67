/*
 * Reports memory figures: getAllowedForApplication returns the heap bytes currently in use (total
 * minus free), or -1 if reading the runtime throws. getFree returns the activity manager's
 * per-application memory class, which is in megabytes.
 */
package mobi.cylerix.photoplace.util;

import android.app.ActivityManager;
import android.content.Context;

public class Memory
{
  public static long getAllowedForApplication()
  {
    long result;

    try
    {
      Runtime runtime = Runtime.getRuntime();
      long freeSize = runtime.freeMemory();
      long maxSize = runtime.totalMemory();
      result = maxSize - freeSize;
    }
    catch (Exception exception)
    {
      exception.printStackTrace();
      result = -1;
    }

    return result;
  }

  public static int getFree(Context context)
  {
    ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    return activityManager.getMemoryClass();
  }
}
