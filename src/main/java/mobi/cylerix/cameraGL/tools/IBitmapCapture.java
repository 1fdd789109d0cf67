/*
 * Callback that receives the bitmap from a capture, possibly null.
 */
package mobi.cylerix.cameraGL.tools;

import android.graphics.Bitmap;

public interface IBitmapCapture 
{
	public void onReady(Bitmap bitmap);
}
