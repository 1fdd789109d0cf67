package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;

/**
 * The device's cameras: whether it has a back (main) and a front camera, how many, and opening one
 * by its id.
 */
public class CameraHelper {

    private final Context mContext;

    public CameraHelper(Context context) {
        mContext = context;
    }

    /** Whether the device has a back-facing camera. */
    public static boolean isCameraPresent(Context context) {
        // FEATURE_CAMERA stands for the back-facing camera only.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    public static boolean isFrontCameraPresent(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT);
    }

    public boolean hasBackCamera() {
        return isCameraPresent(mContext);
    }

    public boolean hasFrontCamera() {
        return isFrontCameraPresent(mContext);
    }

    public int getNumberOfCameras() {
        // Camera ids run from 0 to this count minus 1.
        return Camera.getNumberOfCameras();
    }

    /** Throws RuntimeException when the camera is in use or doesn't exist. */
    public Camera openCamera(int cameraId) {
        // The caller owns the returned Camera and must release it, or no app can open that camera
        // again.
        return Camera.open(cameraId);
    }
}
