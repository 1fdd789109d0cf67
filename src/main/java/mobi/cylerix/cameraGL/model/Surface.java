/*
 * Holds one shared delay constant of 1000 for other code.
 */
package mobi.cylerix.cameraGL.model;

public class Surface {

    public static final int DELAY_SURFACE_SET = 1000;

}
