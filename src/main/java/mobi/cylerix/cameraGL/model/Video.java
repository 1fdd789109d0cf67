package mobi.cylerix.cameraGL.model;

/**
 * Also used as the video frame rate target.
 */
public class Video {

    /** Video frames per second **/
    public static final int FRAMERATE_PER_SECOND = 30;

}
