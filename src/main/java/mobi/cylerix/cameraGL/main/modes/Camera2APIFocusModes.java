/*
 * Adapts camera2 autofocus modes to the shared Focus enum. The constructor uses CameraManager to
 * find the camera with the given id, reads its CONTROL_AF_AVAILABLE_MODES and stores them as Focus
 * ordinals. setFocusPreview, setFocusPicture and setFocusVideo select continuous picture, single
 * auto or continuous video focus; each falls back to Off when the device does not report that
 * mode. getFocusMode returns the matching CONTROL_AF_MODE value for a capture request.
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
 * Camera2 API Focus modes
 */
public class Camera2APIFocusModes extends FocusModes {

    /**
     * No mode is chosen here; one of the three setFocus methods has to run first.
     */
    public Camera2APIFocusModes( Context context, String cameraId ) {

        setFocusModes( context, cameraId );

    }

    public void setFocusPreview( ) {

        setFocusMode( Focus.Picture );

    }

    public void setFocusPicture( ) {

        setFocusMode( Focus.Auto );

    }

    public void setFocusVideo( ) {

        setFocusMode( Focus.Video );

    }

    public int getFocusMode( ) {

        return mappingFromFocusMode( mFocusMode );

    }

    /**
     * Private, so only the three preset methods can change the mode. A mode that isInList rejects
     * is stored as Off.
     */
    private void setFocusMode( CameraModes.Focus focusMode ) {

        if( isInList( focusMode ) )
            mFocusMode = focusMode;
        else
            mFocusMode = Focus.Off;

    }

    /**
     * mFocusModesList stays null when the context or id is missing, no camera has that id, the
     * characteristics are null, or CameraAccessException is thrown.
     */
    private void setFocusModes( Context context, String cameraId ) {

        if( context == null || cameraId == null || cameraId.isEmpty( ) )
            return;

        CameraManager cameraManager = (CameraManager) context.getSystemService( Context.CAMERA_SERVICE );

        try {

            if( cameraManager == null )
                return;

            // Only the camera whose id matches is inspected, and the method returns after the
            // first match.
            for( String cameraId1 : cameraManager.getCameraIdList( ) ) {

                if( cameraId1 == null || cameraId1.isEmpty( ) || !cameraId1.equals( cameraId ) )
                    continue;

                CameraCharacteristics cameraCharacteristics = cameraManager.getCameraCharacteristics( cameraId );

                if (cameraCharacteristics == null)
                    return;

                int[] focusModes = getFocusModes( cameraCharacteristics );

                mFocusModesList = mappingToFocusModes( focusModes );

                return;

            }

        } catch( CameraAccessException e ) {

            Log.e( "Camera2APIFocusModes", "setFocusModes: " + e.toString( ) );

        }

    }

    private int[] getFocusModes( CameraCharacteristics cameraCharacteristics  ) {

        if( cameraCharacteristics == null )
            return null;

        return cameraCharacteristics.get( CameraCharacteristics.CONTROL_AF_AVAILABLE_MODES );

    }

    /**
     * Expects a non-null array. For example, [OFF, AUTO, CONTINUOUS_PICTURE, CONTINUOUS_VIDEO]
     * becomes [0, 3, 1, 2]. CONTROL_AF_MODE_OFF and any code without a case add Off, and each mode
     * is added only once.
     */
    private List<Integer> mappingToFocusModes( int[] focusModes ) {

        List<Integer> mappedFocusModes = new ArrayList<>( );

        int i = 0;
        while( i < focusModes.length ) {

            int mode = focusModes[i];

            switch( mode ) {

                case CameraMetadata.CONTROL_AF_MODE_EDOF:

                    if( isNotInList( mappedFocusModes, Focus.Edof ) )
                        mappedFocusModes.add( Focus.Edof.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AF_MODE_MACRO:

                    if( isNotInList( mappedFocusModes, Focus.Macro ) )
                        mappedFocusModes.add( Focus.Macro.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AF_MODE_AUTO:

                    if( isNotInList( mappedFocusModes, Focus.Auto ) )
                        mappedFocusModes.add( Focus.Auto.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO:

                    if( isNotInList( mappedFocusModes, Focus.Video ) )
                        mappedFocusModes.add( Focus.Video.ordinal( ) );

                    break;

                case CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE:

                    if( isNotInList( mappedFocusModes, Focus.Picture ) )
                        mappedFocusModes.add( Focus.Picture.ordinal( ) );

                    break;

                default:

                    if( isNotInList( mappedFocusModes, Focus.Off ) )
                        mappedFocusModes.add( Focus.Off.ordinal( ) );

                    break;

            }

            i++;

        }

        return mappedFocusModes;

    }

    private int mappingFromFocusMode( CameraModes.Focus focusMode ) {

        // A null mode is treated as Off; Off and the default case both return 0.
        focusMode = ( focusMode == null )? Focus.Off : focusMode;

        switch( focusMode ) {

            case Off:

                return 0;

            case Edof:

                return CameraMetadata.CONTROL_AF_MODE_EDOF;

            case Macro:

                return CameraMetadata.CONTROL_AF_MODE_MACRO;

            case Auto:

                return CameraMetadata.CONTROL_AF_MODE_AUTO;

            case Video:

                return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_VIDEO;

            case Picture:

                return CameraMetadata.CONTROL_AF_MODE_CONTINUOUS_PICTURE;

            default:

                return 0;

        }

    }

}
