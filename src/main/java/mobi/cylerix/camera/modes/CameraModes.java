/*
 * Groups the capture mode, flash, focus and lens direction enums with two protected checks on
 * lists of enum ordinals.
 */
package mobi.cylerix.camera.modes;

import java.util.List;

public class CameraModes {

    public enum Mode {
        Photo,
        Video
    }

    public enum Flash {
        Off,
        On,
        Auto,
        RedEyes
    }

    public enum Focus {
        Off,
        Picture,            // continuous-picture
        Video,              // continuous-video
        Auto,
        Fixed,
        Infinity,
        Edof,
        Macro
    }

    public enum Direction {
        Any,
        Front,
        Back,
        External
    }

    /** check item exists in list */
    protected boolean isInModesList(List<Integer> list, Enum mode) {
        // Lists hold enum ordinals, so a mode matches by ordinal, and reordering the enum
        // constants would change what stored lists mean. Returns false for a null or empty list or
        // a null mode.
        return list != null && list.size() > 0 && mode != null && list.contains(mode.ordinal());
    }

    /** check modes list */
    protected boolean isModes(List<Integer> list) {
        return list != null && list.size() > 0;
    }

}
