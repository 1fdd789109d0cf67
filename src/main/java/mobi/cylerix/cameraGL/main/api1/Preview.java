/*
 * Sets up the preview of a legacy Camera. The constructor writes the preview size into the
 * Parameters and sets the display rotation. setTexture obtains a SurfaceTexture from CameraGLView
 * at the preview size and attaches it to the camera. start and stop toggle the preview and track
 * whether it is running. setTexture needs to succeed before start, since the camera renders its
 * preview into that texture.
 */
package mobi.cylerix.cameraGL.main.api1;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;

import java.io.IOException;

import mobi.cylerix.cameraGL.main.common.CameraGLView;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.Console;
import mobi.cylerix.cameraGL.tools.Numbers;
import mobi.cylerix.cameraGL.tools.Resolution;
import mobi.cylerix.cameraGL.tools.Text;

@SuppressWarnings("deprecation")
public class Preview {

    private CameraGLView mCameraGLView;

    /**
     * Either 90 or 270, passed to Camera.setDisplayOrientation.
     */
    private int mDegree;
    private Resolution mResolutionPreview;

    private Camera mCamera;
    private Camera.Parameters mCameraParameters;

    /**
     * Set by start; cleared only when stopPreview returns normally, so it stays true if stopping
     * throws.
     */
    private boolean mIsStarted;

    /*

    constructor

     */

    public Preview(CameraGLView cameraGLView, Camera camera, Resolution resolutionPreview, Camera.Parameters cameraParameters) {
        mCameraGLView = cameraGLView;

        mCamera = camera;
        mResolutionPreview = resolutionPreview;
        mCameraParameters = cameraParameters;

        // setSize dereferences the parameters and preview resolution unchecked, so both must be
        // non-null. It only edits Parameters, whereas setOrientation rotates the camera directly.
        setSize();
        setOrientation();
    }

    /*

    getters

     */

    public int getDegree() {
        return mDegree;
    }

    /*

    methods

     */

    private void setOrientation() {
        if(mCamera!=null && mCameraParameters!=null) {
            setDegree();
            mCamera.setDisplayOrientation(mDegree);
        }
    }

    private void setDegree() {
        // Example: on a model named "Nexus 5" with the last direction Front, the result is 270;
        // every other case gives 90.
        mDegree = isNexusAbove4() && mCameraGLView.getLastCameraDirection()== CameraModes.Direction.Front ? 270 : 90;
    }

    private boolean isNexusAbove4() {
        String model = Build.MODEL;
        // Requires "Nexus" and at least one digit. Every non-digit run is stripped, so "Nexus 5X"
        // yields "5" and "Nexus 4" yields "4", which fails the greater-than-4 test. A model such
        // as "Galaxy Nexus" has no digit and returns false.
        if(Text.isNotEmpty(model) && model.contains("Nexus") && model.matches(".*\\d+.*")) {
            String numberText = model.replaceAll("\\D+", "");
            int number = Numbers.toInt(numberText);
            return number > 4;
        }
        return false;
    }

    private void setSize() {
        // Width and height are swapped, so a 1080x1920 resolution requests a 1920x1080 preview
        // size. It only applies once the Parameters object reaches the camera.
        mCameraParameters.setPreviewSize(mResolutionPreview.getHeight(), mResolutionPreview.getWidth());
    }

    public boolean setTexture() {
        // Zero width or height rejects the call; the resolution itself is not null-checked here
        // because the constructor already needed it.
        if(mCamera!=null && mCameraGLView!=null && mResolutionPreview.getWidth()!=0 && mResolutionPreview.getHeight()!=0) {
            // The texture is requested at the unswapped width and height, unlike the preview size.
            SurfaceTexture surfaceTexture = mCameraGLView.getSurfaceTexture(mResolutionPreview.getWidth(), mResolutionPreview.getHeight());
            if(surfaceTexture==null) {
                Console.error(getClass(), "surfaceTexture == null");
                return false;
            }

            try {
                // A failure to attach is logged and reported as false, and start can still be
                // called afterwards.
                mCamera.setPreviewTexture(surfaceTexture);
            }
            catch (IOException e) {
                Console.exception(getClass(), e);
                return false;
            }
            return true;
        }
        // Logs which preconditions failed, to help find out why the texture was not attached.
        boolean isCamera = mCamera!=null;
        boolean isCameraGLView = mCameraGLView!=null;
        boolean isPreviewWidth = mResolutionPreview!=null && mResolutionPreview.getWidth()>0;
        boolean isPreviewHeight = mResolutionPreview!=null && mResolutionPreview.getHeight()>0;
        Console.error(getClass(), "isCamera: "+isCamera+", isCameraGLView: "+isCameraGLView+" ,"+"isPreviewWidth: "+isPreviewWidth+", isPreviewHeight: "+isPreviewHeight);
        return false;
    }

    /**
     * Exceptions from startPreview are not caught here and reach the caller, unlike in stop.
     */
    public void start() {
        if(mCamera==null)
            return;

        mCamera.startPreview();
        mIsStarted = true;
    }

    public void stop() {
        if(mCamera==null)
            return;

        // A RuntimeException from stopPreview is logged and swallowed, leaving mIsStarted
        // unchanged.
        try {
            mCamera.stopPreview();
            mIsStarted = false;
        }
        catch (RuntimeException e) {
            Console.exception(getClass(), e);
        }
    }

    public boolean isStarted() {
        return mIsStarted;
    }

}
