/*
 * Orders camera sizes by width, widest first, so sorting a size list with it puts the largest
 * width at the start.
 */
package mobi.cylerix.instaplace.camera;

import android.hardware.Camera;

import java.util.Comparator;

class CameraSizeComparator implements Comparator<Camera.Size> {

    final CameraPreview cameraPreview;

    CameraSizeComparator(CameraPreview cameraPreview) {
        this.cameraPreview = cameraPreview;
    }


    @Override
    public int compare(Camera.Size itemA, Camera.Size itemB) {
        return itemA.width > itemB.width ? -1 : 1;
    }

}
