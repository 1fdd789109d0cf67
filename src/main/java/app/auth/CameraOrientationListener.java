/*
 * Turns raw device angles from OrientationEventListener into coarse orientation values for one of
 * two targets, chosen by the constructor. Mode 0 stores a bucketed code in a LoadingDialog. Mode 1
 * snaps the angle to 0, 90, 180 or 270 in an OrientationState. On each change it updates the
 * camera view's display orientation and posts a PostAction with the combined rotation. Callbacks
 * arrive only after the inherited enable method is called.
 */
package app.auth;

import app.camera.DisplayOrientation;
import app.camera.CameraConfig;
import app.camera.CameraController;
import app.camera.PostAction;
import app.camera.OrientationState;
import app.sort.LoadingDialog;

import android.app.Activity;
import android.content.Context;
import android.view.OrientationEventListener;

import com.otaliastudios.cameraview.CameraView;

public final class CameraOrientationListener extends OrientationEventListener {

    public final Object target;
    public final int mode;

    public CameraOrientationListener(LoadingDialog dialog, Activity activity) {
        super(activity);
        this.mode = 0;
        this.target = dialog;
    }

    public CameraOrientationListener(OrientationState state, Context context) {
        super(context, 3);
        this.mode = 1;
        this.target = state;
    }

    @Override
    public final void onOrientationChanged(int orientationDegrees) {
        switch (mode) {

            case 0: {
                // Negative angles, such as -1 for an unknown orientation, leave the dialog
                // untouched.
                if (orientationDegrees >= 0) {
                    LoadingDialog dialog = (LoadingDialog) target;
                    int orientation = dialog.orientation;
                    // Bounds are inclusive: 0–45 gives 1, 46–135 gives 0, 136–225 gives 9 and
                    // 226–315 gives 8, while 316–359 keeps the current value; for example, 200
                    // gives 9.
                    if (orientationDegrees <= 45) {
                        orientation = 1;
                    } else if (orientationDegrees <= 135) {
                        orientation = 0;
                    } else if (orientationDegrees <= 225) {
                        orientation = 9;
                    } else if (orientationDegrees <= 315) {
                        orientation = 8;
                    }
                    if (orientation != dialog.orientation) {
                        dialog.orientation = orientation;
                    }
                }
                break;
            }

            default: {
                OrientationState state = (OrientationState) target;
                int newRotation = 0;
                // On -1 the stored rotation is kept, or replaced by 0 when the stored value is
                // itself -1, so only that case leads to an update.
                if (orientationDegrees == -1) {
                    if (state.rotation != -1) {
                        newRotation = state.rotation;
                    }
                } else if (orientationDegrees >= 315 || orientationDegrees < 45) {
                    newRotation = 0;
                } else if (orientationDegrees >= 45 && orientationDegrees < 135) {
                    newRotation = 90;
                } else if (orientationDegrees >= 135 && orientationDegrees < 225) {
                    newRotation = 180;
                } else if (orientationDegrees >= 225 && orientationDegrees < 315) {
                    newRotation = 270;
                }
                // The camera is touched only when the snapped value changes, so movement within
                // one bucket does nothing.
                if (newRotation != state.rotation) {
                    state.rotation = newRotation;
                    Object[] logArgs = {"onDeviceOrientationChanged", newRotation};
                    CameraController controller = state.cameraController;
                    ((CameraConfig) controller.config).log(1, logArgs);
                    int cameraRotation = ((CameraView) controller.cameraView).n.displayRotation;
                    CameraView view = (CameraView) controller.cameraView;
                    if (!view.b_3) {
                        // The modulo keeps 0 at 0 instead of 360; a cameraRotation of 90 gives
                        // 270.
                        int offset = (360 - cameraRotation) % 360;
                        DisplayOrientation displayOrientation = ((CameraView) controller.cameraView).o.displayOrientation;
                        DisplayOrientation.validate(offset);
                        displayOrientation.rotation = offset;
                        displayOrientation.update();
                    } else {
                        DisplayOrientation displayOrientation = ((CameraView) controller.cameraView).o.displayOrientation;
                        DisplayOrientation.validate(newRotation);
                        displayOrientation.rotation = newRotation;
                        displayOrientation.update();
                    }
                    ((CameraView) controller.cameraView).j.post(new PostAction(controller, (newRotation + cameraRotation) % 360));
                }
                break;
            }
        }
    }
}
