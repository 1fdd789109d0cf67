/*
 * Declares a callback delivering photo bytes together with their ImageTransformations.
 */
package mobi.cylerix.cameraGL.interfaces;

import mobi.cylerix.cameraGL.main.model.ImageTransformations;

public interface IPhotoSaverRunnable {

    void onPhotoReady(byte[] photoBytes, ImageTransformations imageTransformations);

}
