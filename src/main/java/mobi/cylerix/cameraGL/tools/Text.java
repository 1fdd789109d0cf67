package mobi.cylerix.cameraGL.tools;

/**
 * Text constants & utils class. <br>
 */

public class Text
{
    // Check if a string is null OR empty: ""

    /**
     * isEmpty
     * @param text - String for checking
     * @return boolean - true if text is empty. <br>
     *
     * Purpose: Check string if it is null OR empty: ""
     */
    public static boolean isEmpty(String text)
    {
        return (text == null || text.isEmpty());
    }

    /**
     * isNotEmpty
     * @param text - String for checking
     * @return boolean - true if text is NOT empty. <br>
     *
     * Purpose: Contrary of isEmtpy() method.
     */
    public static boolean isNotEmpty(String text)
    {
        return !Text.isEmpty(text);
    }

    /**
     * getFileAndExtensionFromPath
     * @param path - String for checking
     * @return String - file name & extension of path. <br>
     *
     * Purpose: Get file name + extension from path string.
     */
    public static String getFileAndExtensionFromPath(String path)
    {
        // A path with no slash gives "", not the whole name; e.g. "a/b.mp4" gives "b.mp4".
        return (Text.isEmpty(path) || !path.contains("/")) ? "" :
            path.substring(path.lastIndexOf("/") + 1);
    }

    /**
     * getFileWithoutExtension
     * @param path - String for checking
     * @return String - file name without extension. <br>
     *
     * Purpose: Get file name without extension from path string.
     */
    public static String getFileWithoutExtension(String path)
    {
        // Cuts at the last dot of the full path, so the directory part is kept: "a/b.mp4" gives
        // "a/b".
        return (Text.isEmpty(path) || !path.contains(".")) ? "" : path.substring(0, path.lastIndexOf("."));
    }

    /**
     * getExtensionWithoutName
     * @param path - String for checking
     * @return String - extension without name. <br>
     *
     * Purpose: Get extension without name from path string.
     */
    public static String getExtensionWithoutName(String path)
    {
        // A dot in a directory with none in the file name yields the text after that dot, e.g.
        // "a.d/f" gives "d/f".
        return (Text.isEmpty(path) || !path.contains(".")) ? "" :
                path.substring(path.lastIndexOf(".") + 1);
    }

    /**
     * getPathOnly
     * @param path - String for checking
     * @return String - path without file & extension name. <br>
     *
     * Purpose: Get path + directory name only from path string.
     */
    public static String getPathOnly(String path)
    {
        // Keeps the trailing slash: "a/b.mp4" gives "a/".
        return (Text.isEmpty(path) || !path.contains("/")) ? "" : path.substring(0,
                path.lastIndexOf("/") + 1);
    }
}
