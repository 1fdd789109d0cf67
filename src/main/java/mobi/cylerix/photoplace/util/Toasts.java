/*
 * Shows one long, centered toast at a time by keeping the last one in a static field and
 * cancelling it before each new show.
 */
package mobi.cylerix.photoplace.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

public class Toasts
{
  private static Toast mToast;

  public static void show(Context context, String text)
  {
    cancel();

    // With a null context no new toast is made, so the previous, just-cancelled toast is shown
    // again if its view no longer reports visible.
    if (context != null)
    {
      mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
    }

    if (mToast != null && isVisible() == false)
    {
      mToast.setGravity(Gravity.CENTER, 0, 0);
      mToast.show();
    }
  }

  public static void showOnCurrentThread(final Activity activity, final String text)
  {
    if (activity == null)
    {
      return;
    }

    // runOnUiThread runs the task at once when already on the UI thread and otherwise posts it
    // there.
    activity.runOnUiThread(new Runnable()
    {
      @Override
      public void run()
      {
        show(activity.getApplicationContext(), text);
      }
    });
  }

  public static void cancel()
  {
    if (mToast == null)
    {
      return;
    }

    mToast.cancel();
  }

  public static boolean isVisible()
  {
    return mToast != null && mToast.getView() != null && mToast.getView().getWindowVisibility() == View.VISIBLE;
  }
}
