package mobi.cylerix.photoplace.model;

/**
 * Folder names used by the application.
 */
public class Folders {

    /**
     * <h4>Application folder</h4>
     */
    public static final String APP = "instaweather";

    /**
     * <h4>Folder for photos.</h4>
     */
    public static final String PHOTO = APP + "/photos";

    /**
     * <h4>Folder for shared files.</h4>
     */
    public static final String SHARE = APP + "/share";

    /**
     * <h4>Folder for videos.</h4>
     */
    public static final String MOVIE = APP + "/movies";

    /**
     * <h4>Folder for gifs to share.</h4>
     */
    public static final String SHARE_GIF = APP + "/share/gifs/";

    /**
     * <h4>Folder for pictures to share.</h4>
     */
    public static final String SHARE_PICTURE = APP + "/share/pictures/";

    /**
     * <h4>Folder for temporary files.</h4>
     */
    public static final String TMP = APP + "/tmp";

    /**
     * <h4>Temporary folder for filter preview icons.</h4>
     */
    public static final String TMP_FX_ICONS = TMP + "/fxIcons";

    /**
     * <h4>Folder to store temporary gif frames.</h4>
     */
    public static final String TMP_GIF_FRAMES = TMP + "/gifFrames";
}
