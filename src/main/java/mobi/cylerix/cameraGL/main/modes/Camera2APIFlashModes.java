/*
 * Adapts camera2 auto-exposure modes to the shared Flash enum. The constructor uses CameraManager
 * to find the camera with the given id, reads its CONTROL_AE_AVAILABLE_MODES and maps them to
 * Flash ordinals. It then calls setFlashMode(null), which always ends at Off because a null mode
 * is never found in the list. getFlashModeNr turns the current mode back into a CONTROL_AE_MODE
 * value. mIsAEModeOn, set during mapping, decides whether Off means auto-exposure on without flash
 * or auto-exposure off.
 */
package mobi.cylerix.cameraGL.main.modes;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Camera2 API Flash Modes
 */
public class Camera2APIFlashModes extends FlashModes {

    /**
     * Becomes true only when the device lists CONTROL_AE_MODE_ON, and is cleared at the start of
     * every mapping pass.
     */
    private boolean mIsAEModeOn = false;

    public Camera2APIFlashModes( Context context, String cameraId ) {

        setFlashModes( context, cameraId );
        setFlashMode( null );

    }

    /**
     * A null or unsupported mode becomes Off, and this happens even when Off itself is not in the
     * list or the list is null.
     */
    public void setFlashMode( CameraModes.Flash flashMode ) {

        if( isInList( flashMode ) )
            mFlashMode = flashMode;
        else
            mFlashMode = flashMode = Flash.Off;

    }

    public CameraModes.Flash getFlashMode( ) {

        return mFlashMode;

    }

    public int getFlashModeNr( ) {

        return mappingFromFlashMode( mFlashMode );

    }

    public String getFlashModeName( ) {

        return ( mFlashMode == null )? "None" : mFlashMode.toString( );

    }

    /**
     * mFlashModesList stays null when the context or id is missing, no camera has that id, the
     * characteristics are null, or access fails. In those cases isModes() is false and setNext
     * does nothing.
     */
    private void setFlashModes( Context context, String cameraId ) {

        if( context == null || cameraId == null || cameraId.isEmpty( ) )
            return;

        CameraManager cameraManager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );

        try {

            if( cameraManager == null  )
                return;

            // Only the camera whose id matches is inspected, and the method returns after that
            // first match.
            for( String cameraId1 : cameraManager.getCameraIdList( ) ) {

                if( cameraId1 == null || cameraId1.isEmpty( ) || !cameraId1.equals( cameraId ) )
                    continue;

                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics( cameraId );

                if (cameraCharacteristics == null)
                    return;

                boolean flashInfoAvailable = cameraCharacteristics.get( CameraCharacteristics.FLASH_INFO_AVAILABLE );

                // Without a flash unit the list stays null, so there is nothing to cycle through.
                // The mapping still runs so that mIsAEModeOn is set, which lets Off map to
                // auto-exposure on where the device supports it.
                if( flashInfoAvailable ) {

                    int[] flashModes = getFlashModes( cameraCharacteristics );
                    mFlashModesList = mappingToFlashModes( flashModes );

                } else {

                    int[] aeModes = getFlashModes( cameraCharacteristics );
                    if( aeModes != null )
                        mappingToFlashModes( aeModes );

                }

                return;

            }

        } catch( CameraAccessException e ) {

            Log.e( "Camera2APIFlashModes", "setFlashModes: " + e.toString( ) );

        }

    }

    private int[] getFlashModes( CameraCharacteristics cameraCharacteristics  ) {

        if( cameraCharacteristics == null )
            return null;

        return cameraCharacteristics.get( CameraCharacteristics.CONTROL_AE_AVAILABLE_MODES );

    }

    /**
     * Expects a non-null array. For example, [ON, ON_AUTO_FLASH, ON_ALWAYS_FLASH] becomes [0, 2,
     * 1] and sets mIsAEModeOn. CONTROL_AE_MODE_OFF and codes with no case add Off, and each mode
     * is added only once.
     */
    private List<Integer> mappingToFlashModes( int[] flashModes ) {

        List<Integer> mappedFlashModes = new ArrayList<>( );

        mIsAEModeOn = false;

        int i = 0;
        while( i < flashModes.length ) {

            int mode = flashModes[i];

            switch( mode ) {

                case CameraMetadata.CONTROL_AE_MODE_ON:

                    mIsAEModeOn = true;

                    if( isNotInList( mappedFlashModes, Flash.Off ) )
                        mappedFlashModes.add( Flash.Off.ordinal( ) );

                break;

                case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH:

                    if( isNotInList( mappedFlashModes, Flash.Auto ) )
                        mappedFlashModes.add( Flash.Auto.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH:

                    if( isNotInList( mappedFlashModes, Flash.On ) )
                        mappedFlashModes.add( Flash.On.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE:

                    if( isNotInList( mappedFlashModes, Flash.RedEyes ) )
                        mappedFlashModes.add( Flash.RedEyes.ordinal( ) );

                    break;

                default:

                    if( isNotInList( mappedFlashModes, Flash.Off ) )
                        mappedFlashModes.add( Flash.Off.ordinal( ) );

                    break;
            }

            i++;

        }

        return mappedFlashModes;

    }

    private int mappingFromFlashMode( CameraModes.Flash flashMode ) {

        // A null mode is treated as Off, and Off maps to CONTROL_AE_MODE_ON when the device listed
        // it, otherwise to CONTROL_AE_MODE_OFF.
        flashMode = ( flashMode == null )? Flash.Off : flashMode;

        switch( flashMode ) {

            case Off:
                return ( mIsAEModeOn )? CameraMetadata.CONTROL_AE_MODE_ON : CameraMetadata.CONTROL_AE_MODE_OFF;

            case On:
                return CameraMetadata.CONTROL_AE_MODE_ON_ALWAYS_FLASH;

            case Auto:
                return CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH;

            case RedEyes:
                return CameraMetadata.CONTROL_AE_MODE_ON_AUTO_FLASH_REDEYE;

            default:
                return ( mIsAEModeOn )? CameraMetadata.CONTROL_AE_MODE_ON : CameraMetadata.CONTROL_AE_MODE_OFF;

        }

    }

}
