package mobi.cylerix.photoplace.util;

import android.os.Build;
import android.util.Log;
import android.view.View;

import java.lang.reflect.Field;

public class Listeners
{
  public static boolean hasNotOnClick(View view)
  {
    return getOnClick(view) == null;
  }

  /**
   * Get onClickListener from view. Returns null when view doesn't have onClickListener.
   */
  public static View.OnClickListener getOnClick(View view)
  {
    // From API 14 the click listener is held inside a ListenerInfo object instead of directly on
    // View.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    {
      return getOnClickListenerFromAPI14(view);
    }

    return getOnClickListenerLessThanAPI14(view);
  }

  private static View.OnClickListener getOnClickListenerLessThanAPI14(View view)
  {
    try
    {
      Class viewClass = Class.forName("android.view.View");
      Field field = viewClass.getDeclaredField("mOnClickListener");
      // The field is read without setAccessible, so a private field leads to
      // IllegalAccessException and null.
      return (View.OnClickListener) field.get(view);
    }
    catch (NoSuchFieldException exception)
    {
      // Core Android library is changed, NoSuchFieldException is thrown.
      Log.e("Reflection", "No Such Field.");
    }
    catch (IllegalAccessException exception)
    {
      // Core Android library is changed, IllegalAccessException is thrown.
      Log.e("Reflection", "Illegal Access.");
    }
    catch (ClassNotFoundException exception)
    {
      // Core Android library is changed, ClassNotFoundException is thrown.
      Log.e("Reflection", "Class Not Found.");
    }

    return null;
  }

  /**
   * Reads View.mListenerInfo and then its mOnClickListener by reflection; any missing class or
   * field gives null rather than an exception.
   */
  private static View.OnClickListener getOnClickListenerFromAPI14(View view)
  {
    View.OnClickListener result = null;

    try
    {
      Class viewClass = Class.forName("android.view.View");
      Field field = viewClass.getDeclaredField("mListenerInfo");
      Object listenerInfo = null;

      if (field != null)
      {
        field.setAccessible(true);
        listenerInfo = field.get(view);
      }

      Class listenerClass = Class.forName("android.view.View$ListenerInfo");
      Field clickListenerField = listenerClass.getDeclaredField("mOnClickListener");

      // A view that never had a listener set has no ListenerInfo, which yields null.
      if (clickListenerField != null && listenerInfo != null)
      {
        result = (View.OnClickListener) clickListenerField.get(listenerInfo);
      }
    }
    catch (NoSuchFieldException exception)
    {
      // Core Android library is changed, NoSuchFieldException is thrown.
      Log.e("Reflection", "No Such Field.");
    }
    catch (IllegalAccessException exception)
    {
      // Core Android library is changed, IllegalAccessException is thrown.
      Log.e("Reflection", "Illegal Access.");
    }
    catch (ClassNotFoundException exception)
    {
      // Core Android library is changed, ClassNotFoundException is thrown.
      Log.e("Reflection", "Class Not Found.");
    }

    return result;
  }
}
