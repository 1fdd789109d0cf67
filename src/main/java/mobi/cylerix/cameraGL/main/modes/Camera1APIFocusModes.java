/*
 * Adapts the string focus modes of the older Camera API to the shared Focus enum. The constructor
 * reads the supported modes into mFocusModesList as Focus ordinals. setFocusPicture and
 * setFocusVideo each pick a target mode, and setFocusMode keeps it only when isInList accepts it,
 * otherwise storing Off. getFocusMode turns the current mode into the string that
 * Camera.Parameters expects; Off becomes fixed focus.
 */
package mobi.cylerix.cameraGL.main.modes;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Text;

/**
 * Camera1 API Focus modes
 */
public class Camera1APIFocusModes extends FocusModes {

    /**
     * No mode is chosen here; one of the setFocus methods has to set it.
     */
    public Camera1APIFocusModes( Camera.Parameters cameraParameters ) {

        setFocusModes( cameraParameters );

    }

    public void setFocusPreview( ) {

    }

    public void setFocusPicture( ) {

        // Single autofocus is used for capture; on a device without it, the mode becomes Off and
        // maps to fixed focus.
        setFocusMode( Focus.Auto );

    }

    public void setFocusVideo( ) {

        setFocusMode( Focus.Video );

    }

    public String getFocusMode( ) {

        return mappingFromFocusMode( mFocusMode );

    }

    /**
     * Any mode the device did not report, including null, is replaced by Off.
     */
    public void setFocusMode( CameraModes.Focus focusMode ) {

        if( isInList( focusMode ) )
            mFocusMode = focusMode;
        else
            mFocusMode = Focus.Off;

    }

    private void setFocusModes( Camera.Parameters cameraParameters ) {

        if( cameraParameters == null )
            return;

        List<String> focusModes = getFocusModes( cameraParameters );

        mFocusModesList = mappingToFocusModes( focusModes );

    }

    private List<String> getFocusModes( Camera.Parameters cameraParameters ) {

        if( cameraParameters == null )
            return null;

        return cameraParameters.getSupportedFocusModes( );

    }

    /**
     * Null or empty input gives null. Only five strings are recognised, so fixed, infinity and any
     * other string are dropped, and Off never appears in the list. For example, [auto,
     * continuous-picture, fixed] becomes [3, 1]. A repeated string is added only once.
     */
    private List<Integer> mappingToFocusModes( List<String> focusModes ) {

        if( focusModes == null || focusModes.size( ) == 0 )
            return null;

        List<Integer> mappedFocusModes = new ArrayList<>( );

        int i = 0;
        while( i < focusModes.size( ) ) {

            String mode = focusModes.get( i );

            if( !Text.isEmpty( mode ) ) {

                if( mode.equals( Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE ) ) {

                    if( isNotInList( mappedFocusModes, Focus.Picture ) )
                        mappedFocusModes.add( Focus.Picture.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO ) ) {

                    if( isNotInList( mappedFocusModes, Focus.Video ) )
                        mappedFocusModes.add( Focus.Video.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FOCUS_MODE_AUTO ) ) {

                    if( isNotInList( mappedFocusModes, Focus.Auto ) )
                        mappedFocusModes.add( Focus.Auto.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FOCUS_MODE_EDOF ) ) {

                    if( isNotInList( mappedFocusModes, Focus.Edof ) )
                        mappedFocusModes.add( Focus.Edof.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FOCUS_MODE_MACRO ) ) {

                    if( isNotInList( mappedFocusModes, Focus.Macro ) )
                        mappedFocusModes.add( Focus.Macro.ordinal( ) );

                }

            }

            i++;

        }

        return mappedFocusModes;

    }

    /**
     * A null mode maps to continuous picture where the device supports it, else to Off; Off
     * reaches the default and maps to fixed focus.
     */
    private String mappingFromFocusMode( CameraModes.Focus focusMode ) {

        focusMode = ( focusMode == null )? ( isInList( Focus.Picture )? Focus.Picture : Focus.Off ) : focusMode;

        switch( focusMode ) {

            case Edof:
                return Camera.Parameters.FOCUS_MODE_EDOF;

            case Macro:
                return Camera.Parameters.FOCUS_MODE_MACRO;

            case Auto:
                return Camera.Parameters.FOCUS_MODE_AUTO;

            case Video:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO;

            case Picture:
                return Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE;

            default:
                return Camera.Parameters.FOCUS_MODE_FIXED;

        }

    }

}
