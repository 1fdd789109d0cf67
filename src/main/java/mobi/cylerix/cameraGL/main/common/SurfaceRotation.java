/*
 * Turns the default display's rotation constant into 0, 90, 180 or 270 degrees, or null when there
 * is no context or window manager.
 */
package mobi.cylerix.cameraGL.main.common;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.Surface;
import android.view.WindowManager;

public class SurfaceRotation
{
	private static final SparseIntArray ORIENTATIONS = new SparseIntArray();

	static
	{
		ORIENTATIONS.append(Surface.ROTATION_0, 0);
		ORIENTATIONS.append(Surface.ROTATION_90, 90);
		ORIENTATIONS.append(Surface.ROTATION_180, 180);
		ORIENTATIONS.append(Surface.ROTATION_270, 270);
	}

	public static Integer get(final Context context)
	{
		if (context == null)
		{
			return null;
		}
		final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		if (windowManager != null && windowManager.getDefaultDisplay() != null)
		{
			// SparseIntArray.get returns 0 for a missing key, so an unknown rotation value reads
			// as 0 degrees.
			return ORIENTATIONS.get(windowManager.getDefaultDisplay().getRotation());
		}
		return null;
	}

}
