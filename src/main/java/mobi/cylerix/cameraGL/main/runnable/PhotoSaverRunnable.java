/*
 * Carries captured image bytes and their transformations to a listener when the runnable is run,
 * typically on another thread.
 */
package mobi.cylerix.cameraGL.main.runnable;

import mobi.cylerix.cameraGL.interfaces.IPhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.model.ImageTransformations;

public class PhotoSaverRunnable implements Runnable {
    private byte[] mBytes;
    private ImageTransformations mImageTransformations;
    private IPhotoSaverRunnable mIPhotoSaverRunnable;

    public PhotoSaverRunnable(final byte[] bytes, final ImageTransformations imageTransformations, final IPhotoSaverRunnable iPhotoSaverRunnable) {
        mBytes                = bytes;
        mImageTransformations = imageTransformations;
        mIPhotoSaverRunnable  = iPhotoSaverRunnable;
    }

    @Override
    public void run() {
        if(mIPhotoSaverRunnable != null) {
            mIPhotoSaverRunnable.onPhotoReady(mBytes, mImageTransformations);
        }
        // References are cleared after delivery so the image data can be freed; running the object
        // again would pass nulls to the listener.
        mBytes = null;
        mImageTransformations = null;
    }
}
