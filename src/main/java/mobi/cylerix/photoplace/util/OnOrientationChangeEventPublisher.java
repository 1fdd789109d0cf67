/*
 * Turns device-sensor angles into quarter-turn rotations and publishes each change on the default
 * EventBus. initialize records the display's current rotation and builds the listener; enable and
 * disable only start and stop it, so they must come after initialize. Each reading is bucketed
 * into a sensorRotation of 0 to 3. Only when the bucket changes is fixedRotation recomputed from
 * it plus the display rotation and posted. updateDisplayOrientation refreshes the display rotation
 * without recomputing or posting, so the new value takes effect at the next bucket change.
 */
package mobi.cylerix.photoplace.util;

import android.content.Context;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;
import android.view.WindowManager;

import org.greenrobot.eventbus.EventBus;

public class OnOrientationChangeEventPublisher
{
  private static OrientationEventListener orientationEventListener;
  private static int displayOrientation;
  private static int sensorRotation;
  private static int fixedRotation;

  public static class OnOrientationChangeEvent
  {
    private final int newOrientation;

    public OnOrientationChangeEvent(int newOrientation)
    {
      this.newOrientation = newOrientation;
    }

    public int getNewOrientation()
    {
      return newOrientation;
    }
  }

  public static void initialize(Context context)
  {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    if (manager != null && manager.getDefaultDisplay() != null)
    {
      displayOrientation = manager.getDefaultDisplay().getRotation();
    }

    orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_NORMAL)
    {
      @Override
      public void onOrientationChanged(int sensorAngle)
      {
        // Buckets are 60 degrees wide around 0, 90, 180 and 270. Angles in the gaps, such as 45,
        // leave the current bucket unchanged, so a reading must move well into a new bucket to
        // change it. ORIENTATION_UNKNOWN (-1, device lying flat) matches no bucket. Since
        // sensorRotation starts at 0, a first reading near 0 posts nothing.
        if (330 <= sensorAngle || (sensorAngle >= 0 && sensorAngle <= 30))
        {
          if (sensorRotation != 0)
          {
            sensorRotation = 0;
            fixedRotation = computeFixedRotation();
            EventBus.getDefault().post(new OnOrientationChangeEvent(fixedRotation));
          }
        }

        if (60 <= sensorAngle && sensorAngle <= 120)
        {
          if (sensorRotation != 1)
          {
            sensorRotation = 1;
            fixedRotation = computeFixedRotation();
            EventBus.getDefault().post(new OnOrientationChangeEvent(fixedRotation));
          }
        }

        if (150 <= sensorAngle && sensorAngle <= 210)
        {
          if (sensorRotation != 2)
          {
            sensorRotation = 2;
            fixedRotation = computeFixedRotation();
            EventBus.getDefault().post(new OnOrientationChangeEvent(fixedRotation));
          }
        }

        if (240 <= sensorAngle && sensorAngle <= 300)
        {
          if (sensorRotation != 3)
          {
            sensorRotation = 3;
            fixedRotation = computeFixedRotation();
            EventBus.getDefault().post(new OnOrientationChangeEvent(fixedRotation));
          }
        }
      }
    };
  }

  public static void updateDisplayOrientation(Context context)
  {
    WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

    if (manager != null && manager.getDefaultDisplay() != null)
    {
      displayOrientation = manager.getDefaultDisplay().getRotation();
    }

  }

  public static boolean isHorizontally()
  {
    return fixedRotation == 1 || fixedRotation == 3;
  }

  public static int getSensorRotation()
  {
    return sensorRotation;
  }

  public static int getFixedRotation()
  {
    return fixedRotation;
  }

  public static void enable()
  {
    orientationEventListener.enable();
  }

  public static void disable()
  {
    orientationEventListener.disable();
  }

  /**
   * Example: a sensorRotation of 1 with display rotation 3 gives (1 + 3) % 4 = 0; both inputs
   * range from 0 to 3, so the result does too.
   */
  private static int computeFixedRotation()
  {
    return (sensorRotation + displayOrientation) % 4;
  }
}
