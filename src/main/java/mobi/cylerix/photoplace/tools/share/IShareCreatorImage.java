/*
 * Listener that receives a created file with its bitmap bytes, or a failure.
 */
package mobi.cylerix.photoplace.tools.share;

import java.io.File;

public interface IShareCreatorImage
{
	void onCreated(File file, byte[] bitmapByte);
	void onFailure();
}
