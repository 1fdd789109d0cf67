/*
 * Keeps the list of camera directions a device offers, built from three availability flags in the
 * fixed order Back, Front, External. It answers whether the list has none or exactly one entry.
 * Subclasses set the flags before calling setCamerasList; until then the list is null, which
 * counts as no direction and not as exactly one.
 */
package mobi.cylerix.cameraGL.main.common;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.main.modes.CameraModes;

public class CameraDeviceBase {

    protected List<CameraModes.Direction> mCameraDirections;

    protected boolean mHasBack;
    protected boolean mHasFront;
    protected boolean mHasExternal;
    protected CameraModes.Direction mCameraTypeRequest;

    protected void setCamerasList() {
        mCameraDirections = new ArrayList<>();
        if(mHasBack) {
            mCameraDirections.add(CameraModes.Direction.Back);
        }
        if(mHasFront) {
            mCameraDirections.add(CameraModes.Direction.Front);
        }
        if(mHasExternal) {
            mCameraDirections.add(CameraModes.Direction.External);
        }
    }

    protected boolean isNoCameraDirection() {
        return mCameraDirections == null
                || mCameraDirections.size() == 0;
    }

    protected boolean isCameraOneDirection() {
        return mCameraDirections != null
                && mCameraDirections.size() == 1;
    }
}
