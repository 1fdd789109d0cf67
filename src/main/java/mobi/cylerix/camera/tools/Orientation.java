/*
 * Listens to sensor orientation angles and does two things with each event. It stores a coarse
 * Surface rotation derived from the raw angle, and it checks the window's display rotation. The
 * listener is told only when the display rotation changes, and the value it gets is converted to
 * degrees. Events arrive only between enable and disable.
 */
package mobi.cylerix.camera.tools;

import android.content.Context;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.WindowManager;

public class Orientation extends OrientationEventListener {

    private WindowManager mWindowManager;

    private IOrientation mIOrientation;

    /**
     * Starts at -1, which matches no Surface rotation constant, so the first real event always
     * notifies the listener.
     */
    private int mDisplayRotationLast = -1;
    private int mSurfaceRotation;

    public Orientation(Context context, IOrientation iRotation) {
        super(context);

        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mIOrientation = iRotation;
    }

    @Override
    public void enable() {
        super.enable();
    }

    @Override
    public void disable() {
        super.disable();
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN arrives when the device lies roughly flat; such events change
        // nothing.
        if(orientation == ORIENTATION_UNKNOWN) {
            return;
        }

        saveRealOrientation(orientation);

        // The listener is driven by the window's display rotation, not by the sensor angle stored
        // just before.
        int displayRotation = getDisplayRotation();
        setDeviceOrientation(displayRotation);
    }

    private void setDeviceOrientation(int value) {
        if(mDisplayRotationLast != value) {
            mDisplayRotationLast = value;

            if(mIOrientation != null) {
                mIOrientation.onDeviceOrientation(getDegree(value));
            }
        }
    }

    public int getDisplayRotation() {
        return mWindowManager.getDefaultDisplay().getRotation();
    }

    public int getDisplayRotationDegree() {
        return getDegree(getDisplayRotation());
    }

    /**
     * The angle bands used are: 125 to 225 gives ROTATION_180, 325 to 360 or 0 to 45 gives
     * ROTATION_0, 46 to 124 gives ROTATION_90, and 226 to 324 gives ROTATION_270. For example, 200
     * maps to ROTATION_180. An angle outside these bands leaves the previous value.
     */
    private void saveRealOrientation(int value) {
        if(value >= 225 - 100 && value <= 225) {
            mSurfaceRotation = Surface.ROTATION_180;
        } else if(((value >= 325 && value <= 360) || (value >=0 && value <= 45))) {
            mSurfaceRotation = Surface.ROTATION_0;
        } else if(value > 45 && value < 225 - 100){
            mSurfaceRotation = Surface.ROTATION_90;
        } else if(value > 225 && value < 325){
            mSurfaceRotation = Surface.ROTATION_270;
        }
    }

    public int getRealOrientation() {
        return mSurfaceRotation;
    }

    /**
     * Any value that is not one of the three non-zero rotation constants maps to 0 degrees.
     */
    private int getDegree(int value) {
        switch(value) {
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_90:
                return 90;
            default:
                return 0;
        }
    }

}
