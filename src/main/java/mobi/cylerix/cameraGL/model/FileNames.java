/*
 * String constants for naming saved media: one file extension, two base names and a prefix.
 */
package mobi.cylerix.cameraGL.model;

public class FileNames
{

    public final static String PICTURE_TAKEN_EXTENSION = "jpg";

    public final static String PICTURE_TAKEN = "IW_Taken";
    public final static String VIDEO_TEMPORARY = "IW_Skin";
	public final static String VIDEO_PREFIX = "IW_";
}
