/*
 * Integer codes 0 to 2 for no skin, a static skin or an animated skin.
 */
package mobi.cylerix.cameraGL.main.model;

public class SkinVideoTypes {

    public static final int NO_SKIN = 0;
    public static final int SKIN_STATIC = 1;
    public static final int SKIN_ANIMATED = 2;

}
