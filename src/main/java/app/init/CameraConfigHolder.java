/*
 * Holds a shared volatile SegmentList. Loading the class registers ImageCommandListener's default
 * with a ShowListener(1) on DrawingCache.instance, once per class load.
 */
package app.init;

import app.drawing.DrawingCache;
import app.drawing.SegmentList;
import app.image.ImageCommandListener;
import app.show.ShowListener;

public abstract class CameraConfigHolder {

    public static volatile SegmentList cameraConfig;

    static {
        DrawingCache.instance.register(ImageCommandListener.getDefault(), new ShowListener(1));
    }

}
