/*
 * Enums shared by both camera APIs, plus helpers that test whether a mode's ordinal appears in a
 * list of supported ordinals. Subclasses store supported modes as ordinals, so reordering any
 * enum's constants changes every stored value.
 */
package mobi.cylerix.cameraGL.main.modes;

import java.util.List;

/**
 * Camera modes for Camera1 and Camera2 API
 */
public class CameraModes {

    public enum Mode {

        Photo,
        Video

    }

    public enum Direction {

        Any,
        Front,
        Back,
        External

    }

    public enum Flash {

        Off,
        On,
        Auto,
        RedEyes

    }

    public enum Focus {

        Off,
        Picture,
        Video,
        Auto,
        Edof,
        Macro

    }

    /**
     * Returns false for a null or empty list or a null mode. contains compares the boxed ordinal
     * by value.
     */
    protected boolean isInModesList( List<Integer> modesList, Enum modeEnum ) {

        if( !isModes( modesList ) || modeEnum == null )
            return false;

        return modesList.contains( modeEnum.ordinal( ) );

    }

    protected boolean isModes( List<Integer> modesList ) {

        return ( modesList != null && modesList.size( ) > 0 );

    }

}
