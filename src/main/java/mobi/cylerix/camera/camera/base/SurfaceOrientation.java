/*
 * Converts the display's current rotation into a degree value for the camera surface.
 * getSurfaceRotation maps the display rotation to degrees, and getSurfaceDegree overrides that
 * result for specific pairs of rotation and orientation-sensor angle. The override rules differ
 * for the front camera, the back camera, and callers that pass shouldModify false.
 */
package mobi.cylerix.camera.camera.base;

import android.content.Context;
import android.view.Surface;
import android.view.WindowManager;

public class SurfaceOrientation {

    public SurfaceOrientation() {

    }

    /**
     * orientationEventsOrientationMIR is unboxed for the comparisons, so it must be non-null
     * whenever a branch compares it. Pairs that no rule matches return the mapped rotation
     * unchanged.
     */
    public int getSurfaceDegree(Context context, Integer orientationEventsOrientationMIR, boolean shouldModify, boolean isFront) {
        int rotation = getSurfaceRotation(context);
        // Example with shouldModify true and the back camera: ROTATION_0 maps to 90, and with a
        // sensor angle of 0 no rule matches, so the result is 90. With a sensor angle of 90 it
        // would be 180.
        if (shouldModify) {
            if (isFront) {
                if (rotation == 90 && orientationEventsOrientationMIR == 90) {
                    return 270;
                } else if (rotation == 180 && orientationEventsOrientationMIR == 0) {
                    return 90;
                } else if (rotation == 0 && orientationEventsOrientationMIR == 0) {
                    return 270;
                } else if (rotation == 270 && orientationEventsOrientationMIR == 90) {
                    return 90;
                } else if (rotation == 270 && orientationEventsOrientationMIR == 270) {
                    return 270;
                }
            } else {
                if (rotation == 0 && orientationEventsOrientationMIR == 90) {
                    return 180;
                } else if (rotation == 90 && orientationEventsOrientationMIR == 0) {
                    return 0;
                } else if (rotation == 270 && orientationEventsOrientationMIR == 0) {
                    return 180;
                } else if (rotation == 180 && orientationEventsOrientationMIR == 90) {
                    return 0;
                }
            }
        } else {
            // When shouldModify is false the camera side is ignored and only a sensor angle of 0
            // triggers overrides. For example, ROTATION_90 maps to 0 and, with the sensor at 0,
            // becomes 270.
            if (rotation == 180 && orientationEventsOrientationMIR == 0) {
                return 90;
            } else if (rotation == 90 && orientationEventsOrientationMIR == 0) {
                return 0;
            } else if (rotation == 270 && orientationEventsOrientationMIR == 0) {
                return 180;
            } else if (rotation == 0 && orientationEventsOrientationMIR == 0) {
                return 270;
            }
        }
        return rotation;
    }

    /**
     * The mapping is ROTATION_0 to 90, ROTATION_90 to 0, ROTATION_180 to 270 and ROTATION_270 to
     * 180. Any other value keeps the initial 90.
     */
    public int getSurfaceRotation(Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        int degrees = 90;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 90;
                break;
            case Surface.ROTATION_90:
                degrees = 0;
                break;
            case Surface.ROTATION_180:
                degrees = 270;
                break;
            case Surface.ROTATION_270:
                degrees = 180;
                break;
        }
        return degrees;
    }
}
