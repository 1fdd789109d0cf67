/*
 * Holds the fixed video frame rate of 30 frames per second.
 */
package mobi.cylerix.cameraGL.main.model;

public class Video {

    public final static int FRAMERATE_PER_SECOND = 30;

}
