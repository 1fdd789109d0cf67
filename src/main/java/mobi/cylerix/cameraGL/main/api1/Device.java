/*
 * Opens a legacy Camera by facing direction, falling back to the other facing when the requested
 * one cannot be opened. The constructor normalises the request and opens the camera at once. Then
 * getCamera, isFront, isBack and getCameraOrientation read the result through the remembered
 * camera id and CameraInfo. Each open attempt overwrites the stored direction, so the direction
 * reported to ICameraModes, and returned later, is the one last tried, not necessarily the one
 * asked for. stopCamera releases the hardware.
 */
package mobi.cylerix.cameraGL.main.api1;

import android.hardware.Camera;

import mobi.cylerix.cameraGL.interfaces.ICameraModes;
import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.Console;

@SuppressWarnings("deprecation")
public class Device {

    /**
     * Index of the last camera whose facing matched in getCamera, recorded even when opening it
     * failed; 0 until then.
     */
    private int mCameraId;

    private Camera mCamera = null;
    /**
     * Null until getCamera runs, which replaces it with a new object each time; isFacing and
     * getCameraOrientation then refresh it for mCameraId.
     */
    private Camera.CameraInfo mCameraInfo;

    /**
     * Starts as the requested direction, but getCameraFront and getCameraBack overwrite it on
     * every attempt.
     */
    private CameraModes.Direction mCameraTypeRequest;

    private ICameraModes mICameraModes;

    /*

    constructor

     */

    public Device(CameraModes.Direction cameraTypeRequest, ICameraModes iCameraModes) {
        // Null becomes Any, which setCamera handles exactly like Back.
        mCameraTypeRequest = cameraTypeRequest==null ? CameraModes.Direction.Any : cameraTypeRequest;

        mICameraModes = iCameraModes;

        // The camera is opened here, so getCamera may return null right after construction if no
        // camera could be opened.
        setCamera();
    }

    /*

    getters

     */

    public Camera getCamera() {
        return mCamera;
    }

    public boolean isFront() {
        return isFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    public boolean isBack() {
        return isFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Returns null before any lookup; otherwise it re-reads the info on each call and returns the
     * Camera API's orientation in degrees.
     */
    public Integer getCameraOrientation() {
        if(mCameraInfo==null)
            return null;

        Camera.getCameraInfo(mCameraId, mCameraInfo);
        return mCameraInfo.orientation;
    }

    public CameraModes.Direction getCameraDirection() {
        return mCameraTypeRequest;
    }

    /**
     * Front maps to Back, and every other direction, including Any, maps to Front.
     */
    public CameraModes.Direction getCameraDirectionNext() {
        if(mCameraTypeRequest==null)
            return null;

        return mCameraTypeRequest==CameraModes.Direction.Front ? CameraModes.Direction.Back : CameraModes.Direction.Front;
    }

    /*

    setters

     */

    public void stopCamera() {
        // Nulling after release makes a second call a no-op and makes getCamera return null from
        // then on.
        if(mCamera!=null) {
            mCamera.release();
            mCamera = null;
        }
    }

    /*

    methods: set camera

     */

    private void setCamera() {
        // Example: a Front request on a device with only a back camera gets null from
        // getCameraFront. getCameraBack then opens the back camera and leaves the direction set to
        // Back.
        switch (mCameraTypeRequest) {
            case Front:
                mCamera = getCameraFront();
                mCamera = mCamera==null ? getCameraBack() : mCamera;
                break;
            case Back:
            case Any:
                mCamera = getCameraBack();
                mCamera = mCamera==null ? getCameraFront() : mCamera;
                break;
        }

        // The listener is notified even when no camera opened; the direction is then the last one
        // tried (Front for a Back or Any request).
        setICameraMode();

        if(mCamera==null)
            Console.error(getClass(), "Camera not initialized.");
    }

    /**
     * Returns false before any lookup; otherwise it compares the refreshed facing of mCameraId.
     */
    private boolean isFacing(int facing) {
        boolean isFacingType = false;
        if(mCameraInfo==null)
            return isFacingType;

        Camera.getCameraInfo(mCameraId, mCameraInfo);
        if(mCameraInfo != null && mCameraInfo.facing == facing)
            isFacingType = true;
        return isFacingType;
    }

    /*

    methods: get camera

     */

    private Camera getCameraFront() {
        mCameraTypeRequest = CameraModes.Direction.Front;
        return getCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private Camera getCameraBack() {
        mCameraTypeRequest = CameraModes.Direction.Back;
        return getCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    /**
     * Scans camera ids in ascending order and stops at the first one with the requested facing.
     * Its id is stored before opening, and a RuntimeException from Camera.open is logged and
     * turned into null. Returns null when no camera has that facing.
     */
    private Camera getCamera(int facing) {
        mCameraInfo = new Camera.CameraInfo();
        int numberOfCameras = Camera.getNumberOfCameras();
        for(int number = 0; number < numberOfCameras; number++) {
            Camera.getCameraInfo(number, mCameraInfo);
            if(mCameraInfo.facing == facing) {
                setCameraId(number);
                Camera camera = null;
                try {
                    camera = Camera.open(number);
                }
                catch (RuntimeException e) {
                    Console.exception(getClass(), e);
                }
                // Returns even when the open failed, so later cameras with the same facing are
                // never tried.
                return camera;
            }
        }
        return null;
    }

    /*

    methods

     */

    private void setCameraId(int number) {
        mCameraId = number;
    }

    /*

    interface

     */

    private void setICameraMode() {
        // Reports the direction as it stands after setCamera's attempts.
        if(mICameraModes!=null)
            mICameraModes.onCameraDirection(mCameraTypeRequest);
    }

}
