/*
 * Camera API subclass that adds no behaviour of its own: its constructor passes the context, event
 * callbacks and shared extras to the base class.
 */
package mobi.cylerix.camera.camera.API2;

import android.content.Context;

import mobi.cylerix.camera.camera.base.BaseCameraAPI;
import mobi.cylerix.camera.extras.Extras;
import mobi.cylerix.camera.interfaces.ICameraEvents;

public class CameraAPI2 extends BaseCameraAPI {

    public CameraAPI2(Context context, ICameraEvents iCameraEvents, Extras extras) {
        super(context, iCameraEvents, extras);
    }
}
