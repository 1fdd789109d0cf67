/*
 * Holds the rotation in degrees that is applied to a captured photo or video. setDegree starts
 * from the display orientation and replaces it only for specific combinations of camera side,
 * orientation-sensor angle and surface rotation.
 */
package mobi.cylerix.camera.camera.base;

import android.view.Surface;

public class PhotoVideoOrientation {

    protected int mDegree;

    public PhotoVideoOrientation() {

    }

    /**
     * surfaceOrientation is compared with Surface.ROTATION_* constants, not degrees. Any
     * combination not listed keeps mDegree equal to displayOrientation.
     */
    public void setDegree(boolean isFront, int displayOrientation, int orientationEventsOrientation, int surfaceOrientation) {
        mDegree = displayOrientation;
        if (isFront) {
            // Front camera example: display 90 with sensor 270 gives 90 when the surface is
            // ROTATION_180 and 270 for any other rotation. This is the only branch that overrides
            // in both cases.
            if (displayOrientation == 90 && orientationEventsOrientation == 270) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 90;
                } else {
                    mDegree = 270;
                }
            } else if (displayOrientation == 0 && orientationEventsOrientation == 270) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 90;
                }
            } else if (displayOrientation == 180 && orientationEventsOrientation == 270) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 90;
                }
            } else if (displayOrientation == 90 && orientationEventsOrientation == 0) {
                if (surfaceOrientation == Surface.ROTATION_90) {
                    mDegree = 270;
                }
            } else if (displayOrientation == 270 && orientationEventsOrientation == 0) {
                if (surfaceOrientation == Surface.ROTATION_270) {
                    mDegree = 90;
                }
            } else if (displayOrientation == 270 && orientationEventsOrientation == 270) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 90;
                }
            } else if (displayOrientation == 270 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_0) {
                    mDegree = 90;
                } else if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            } else if (displayOrientation == 180 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            } else if (displayOrientation == 0 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            }
        } else {
            // The back camera has only one rule: sensor 90 with ROTATION_180 gives 270 when the
            // display is 0, 90 or 180.
            if (displayOrientation == 90 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            } else if (displayOrientation == 0 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            } else if (displayOrientation == 180 && orientationEventsOrientation == 90) {
                if (surfaceOrientation == Surface.ROTATION_180) {
                    mDegree = 270;
                }
            }
        }
    }

    public int getDegree() {
        return mDegree;
    }
}
