/*
 * Produces an overlay bitmap at the requested width and height.
 */
package mobi.cylerix.instaplace.interfaces;

import android.graphics.Bitmap;

public interface IOverlay {

	public Bitmap createOverlay(final int width, final int height);
}
