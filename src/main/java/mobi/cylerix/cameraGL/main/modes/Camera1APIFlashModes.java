/*
 * Adapts the string flash modes of the older Camera API to the shared Flash enum. The constructor
 * reads the supported modes from Camera.Parameters, stores them in mFlashModesList as Flash
 * ordinals and starts at Off. getFlashModeMapped turns the current mode back into the string that
 * Camera.Parameters expects. Cycling through the modes is done by FlashModes.setNext, and it works
 * on the list built here.
 */
package mobi.cylerix.cameraGL.main.modes;

import android.hardware.Camera;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.cameraGL.tools.Text;

/**
 * Camera1 API Flash Modes
 */
public class Camera1APIFlashModes  extends FlashModes {

    /**
     * With null parameters the list stays null, so isModes() is false and setNext does nothing.
     */
    public Camera1APIFlashModes( Camera.Parameters cameraParameters ) {

        setFlashModes( cameraParameters );
        setFlashMode( Flash.Off );

    }

    /**
     * Stores the mode without checking it against the supported list; a null mode later maps to
     * off and prints as "None".
     */
    public void setFlashMode( CameraModes.Flash flashMode ) {

        mFlashMode = flashMode;

    }

    public CameraModes.Flash getFlashMode( ) {

        return mFlashMode;

    }

    public String getFlashModeMapped( ) {

        return mappingFromFlashMode( mFlashMode );

    }

    public String getFlashModeName( ) {

        return ( mFlashMode == null )? "None" : mFlashMode.toString( );

    }

    private void setFlashModes( Camera.Parameters cameraParameters ) {

        if( cameraParameters == null )
            return;

        List<String> flashModes = getFlashModes( cameraParameters );

        mFlashModesList = mappingToFlashModes( flashModes );

    }

    private List<String> getFlashModes( Camera.Parameters cameraParameters ) {

        if( cameraParameters == null )
            return null;

        return cameraParameters.getSupportedFlashModes( );

    }

    /**
     * Null or empty input gives null rather than an empty list. Strings outside the four known
     * modes, such as torch, are dropped, and repeats are added only once, in device order. For
     * example, [off, auto, torch, on] becomes [0, 2, 1].
     */
    private List<Integer> mappingToFlashModes( List<String> flashModes ) {

        if( flashModes == null || flashModes.size( ) == 0 )
            return null;

        List<Integer> mappedFlashModes = new ArrayList<>( );

        int i = 0;
        while( i < flashModes.size( ) ) {

            String mode = flashModes.get( i );

            if( !Text.isEmpty( mode ) ) {

                if( mode.equals( Camera.Parameters.FLASH_MODE_OFF ) ) {

                    if( isNotInList( mappedFlashModes, Flash.Off ) )
                        mappedFlashModes.add( Flash.Off.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FLASH_MODE_ON ) ) {

                    if( isNotInList( mappedFlashModes, Flash.On ) )
                        mappedFlashModes.add( Flash.On.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FLASH_MODE_AUTO ) ) {

                    if( isNotInList( mappedFlashModes, Flash.Auto ) )
                        mappedFlashModes.add( Flash.Auto.ordinal( ) );

                } else if( mode.equals( Camera.Parameters.FLASH_MODE_RED_EYE ) ) {

                    if( isNotInList( mappedFlashModes, Flash.RedEyes ) )
                        mappedFlashModes.add( Flash.RedEyes.ordinal( ) );

                }

            }

            i++;

        }

        return mappedFlashModes;

    }

    private String mappingFromFlashMode( CameraModes.Flash flashMode ) {

        // A null mode is treated as Off, so the Off string is returned until a mode is set.
        flashMode = ( flashMode == null )? Flash.Off : flashMode;

        switch( flashMode ) {

            case Off:
                return Camera.Parameters.FLASH_MODE_OFF;

            case On:
                return Camera.Parameters.FLASH_MODE_ON;

            case Auto:
                return Camera.Parameters.FLASH_MODE_AUTO;

            case RedEyes:
                return Camera.Parameters.FLASH_MODE_RED_EYE;

            default:
                return Camera.Parameters.FLASH_MODE_OFF;

        }

    }

}
