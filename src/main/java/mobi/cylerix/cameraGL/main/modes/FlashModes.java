/*
 * Base flash state shared by both APIs: the supported modes as Flash ordinals, a cursor into that
 * list and the current mode. Subclasses fill in the list and the mode.
 */
package mobi.cylerix.cameraGL.main.modes;

import java.util.List;

public class FlashModes  extends CameraModes {

    protected List<Integer> mFlashModesList;
    protected int mIteratorFlashModesList;

    protected Flash mFlashMode;

    public boolean isModes( ) {

        return isModes( mFlashModesList );

    }

    public boolean isNoAny( ) {

        // True when there is nothing to choose: no modes at all, or a one-entry list while the
        // current mode is Off.
        return ( isModes( ) )? ( mFlashModesList.size( ) == 1 && mFlashMode == Flash.Off )?  true : false : true;

    }

    public void setNext( ){

        if( mFlashModesList == null || mFlashModesList.size( ) == 0 )
            return;

        // The cursor moves forward before each read and wraps to 0. Starting from 0, the list [0,
        // 2, 1] gives Auto, then On, then Off, then Auto again.
        mIteratorFlashModesList = ( ++mIteratorFlashModesList < mFlashModesList.size( ) )? mIteratorFlashModesList : 0;

        int flashModeInt = mFlashModesList.get( mIteratorFlashModesList );
        mFlashMode =  Flash.values( )[flashModeInt];

    }

    protected boolean isInList( Flash flashMode ) {

        return isInModesList( mFlashModesList, flashMode );

    }

    protected boolean isNotInList( List<Integer> modesList, Flash flashMode ) {

        return !isInModesList( modesList, flashMode );

    }

}
