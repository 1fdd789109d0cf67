/*
 * Gives the app one camera interface over two back ends, one of which is chosen in the constructor
 * by mIsCamera2API. Every later call reads that flag to pick which back-end field to forward to.
 * Most operations check that the chosen back end exists; if it doesn't, they log an error and
 * return early with nothing, null or an empty string. The GL view is held only weakly and is
 * reached again when a ratio change must be pushed to it.
 */
package mobi.cylerix.cameraGL.main.runnable;

import android.hardware.Camera;

import androidx.appcompat.app.AppCompatActivity;

import java.lang.ref.WeakReference;

import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.interfaces.IPhotoSaverRunnable;
import mobi.cylerix.cameraGL.main.common.CameraAPI1;
import mobi.cylerix.cameraGL.main.common.CameraAPI2;
import mobi.cylerix.cameraGL.main.common.CameraGLView;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.main.utils.RatioAnimation;
import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Resolution;

public class CameraRunnable implements Runnable {
    /**
     * The weak reference does not keep the view alive, so get() can return null once the view is
     * collected.
     */
    private WeakReference<CameraGLView> mWeakReference;

    private CameraAPI1 mCameraAPI1;
    private CameraAPI2 mCameraAPI2;
    private boolean mIsCamera2API;

    /**
     * Only one back end is created, so the other field stays null for the object's lifetime.
     */
    public CameraRunnable(final AppCompatActivity activity, final CameraGLView cameraGLView) {
        mWeakReference = new WeakReference<CameraGLView>(cameraGLView);
        if (mWeakReference != null) {
            // Camera2 API is disabled; the legacy camera API is always used
            mIsCamera2API = false;

            if (mIsCamera2API) {
                mCameraAPI2 = new CameraAPI2(activity, mWeakReference.get());
            }
            else {
                mCameraAPI1 = new CameraAPI1(activity, mWeakReference.get());
            }
        }
    }

    public boolean isCamera2API() {
        return mIsCamera2API;
    }

    /**
     * The caller must make sure the legacy back end is active, because mCameraAPI1 is read with no
     * flag or null check.
     */
    public Camera getCameraAPI1() {
        return mCameraAPI1.getCamera();
    }

    public int getCameraId() {
        // On the Camera2 branch the id and the orientation are both reported as 0, and that back
        // end is never queried.
        return mIsCamera2API ? 0 : mCameraAPI1.getCameraId();
    }

    public int getCameraOrientation() {
        return mIsCamera2API ? 0 : mCameraAPI1.getCameraOrientation();
    }

    /**
     * Unlike most methods here, this one does no null check, so the chosen back end must already
     * exist.
     */
    public void setICameraModes(final ICameraModes iCameraModes) {
        if (mIsCamera2API) {
            mCameraAPI2.setICameraModes(iCameraModes);
        }
        else {
            mCameraAPI1.setICameraModes(iCameraModes);
        }
    }

    /**
     * A missing back end is skipped here without the error log that the other forwarding methods
     * write.
     */
    public void setIPhotoSaverRunnable(final IPhotoSaverRunnable iPhotoSaverRunnable) {
        if (mIsCamera2API) {
            if (mCameraAPI2 != null) {
                mCameraAPI2.setIPhotoSaverRunnable(iPhotoSaverRunnable);
            }
        }
        else {
            if (mCameraAPI1 != null) {
                mCameraAPI1.setIPhotoSaverRunnable(iPhotoSaverRunnable);
            }
        }
    }

    /**
     * The resolution is forwarded together with a fixed false flag. If the back end is missing,
     * the call is logged and the start is skipped.
     */
    public void start(final Resolution resolution) {
        if (mIsCamera2API) {
            if(mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.start(resolution, false);
        }
        else {
            if(mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.start(resolution, false);
        }
    }

    /**
     * stop, switchCamera and restartCamera share one pattern: pick the back end by the flag, log
     * and return if it is null, otherwise forward.
     */
    public void stop() {
        if (mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.stop();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.stop();
        }
    }

    public void switchCamera() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.switchCamera();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.switchCamera();
        }
    }

    public void restartCamera() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.restartCamera();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.restartCamera();
        }
    }

    /**
     * This getter and the three after it return null when the active back end is missing, so
     * callers must handle a null direction, ratio or resolution.
     */
    public CameraModes.Direction getCameraDirection() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return null;
            }
            return mCameraAPI2.getCameraDirection();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return null;
            }
            return mCameraAPI1.getCameraDirection();
        }
    }

    public RatioAnimation getRatioCamera() {
        if (mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return null;
            }
            return mCameraAPI2.getRatioCamera();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return null;
            }
            return mCameraAPI1.getRatioCamera();
        }
    }

    public Resolution getResolutionPreview() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return null;
            }
            return mCameraAPI2.getResolutionPreview();
        }
        else {
            if(mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return null;
            }
            return mCameraAPI1.getResolutionPreview();
        }
    }

    public Resolution getResolutionVideo() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return null;
            }
            return mCameraAPI2.getResolutionVideo();
        }
        else {
            if(mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return null;
            }
            return mCameraAPI1.getResolutionVideo();
        }
    }

    /**
     * changeRatio and setResolutionVideoByRatio run on the back end before getResolutionVideo is
     * read. The view therefore receives the resolution as it stands after those two calls,
     * together with ratioData and animate. The view must still be reachable through the weak
     * reference at this point.
     */
    public void setRatio(final RatioData ratioData, final boolean animate) {
        if (mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.changeRatio();
            mCameraAPI2.setResolutionVideoByRatio(ratioData);
            mWeakReference.get().setRatio(ratioData, mCameraAPI2.getResolutionVideo(), animate);
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.changeRatio();
            mCameraAPI1.setResolutionVideoByRatio(ratioData);
            mWeakReference.get().setRatio(ratioData, mCameraAPI1.getResolutionVideo(), animate);
        }
    }

    /**
     * Nothing is returned, so a missing back end shows up only as a logged error. The same holds
     * for video.
     */
    public void photo() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.makePhoto();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.makePhoto();
        }
    }

    public void video() {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.makeVideo();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.makeVideo();
        }
    }

    /**
     * The degree is forwarded unchanged, with no range check or normalization here.
     */
    public void setDeviceRotationDegree(final int degree) {
        if(mIsCamera2API) {
            if (mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return;
            }
            mCameraAPI2.setDeviceRotationDegree(degree);
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return;
            }
            mCameraAPI1.setDeviceRotationDegree(degree);
        }
    }

    /**
     * Returns the back end's string, or an empty string when the active back end is missing.
     */
    public String setFlashModeNext() {
        if (mIsCamera2API) {
            if(mCameraAPI2 == null) {
                Console.error(getClass(), "mCameraAPI2 == null");
                return "";
            }
            return mCameraAPI2.setFlashModeNext();
        }
        else {
            if (mCameraAPI1 == null) {
                Console.error(getClass(), "mCameraAPI1 == null");
                return "";
            }
            return mCameraAPI1.setFlashModeNext();
        }
    }

    @Override
    public void run() {
    }
}
