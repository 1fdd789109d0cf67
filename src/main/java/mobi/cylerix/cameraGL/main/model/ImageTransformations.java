/*
 * Turns a captured bitmap into a cropped, scaled, rotated and optionally mirrored copy. getBitmap
 * first calls setRatioData, which writes into the shared RatioData a crop size, a centering offset
 * and scale factors for the bitmap's width, height and the ratio held there. getBitmap then reads
 * those values back to build a Matrix and passes it to Bitmap.createBitmap. The rotation adds the
 * angle for the display rotation, from getRotatedSurfaceDegree, to the photo angle passed in. When
 * memory runs out, getBitmapOutOfMemory halves the source and calls getBitmap again.
 */
package mobi.cylerix.cameraGL.main.model;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Surface;

import mobi.cylerix.cameraGL.main.utils.RatioData;
import mobi.cylerix.cameraGL.tools.Console;

public class ImageTransformations {

    /**
     * Set once by the constructor; it turns on the horizontal flip and selects the other angle
     * table in getRotatedSurfaceDegree.
     */
    private boolean mIsMirrored = false;
    /**
     * Only returned by getPhotoDegree; getBitmap rotates by its own photoDegree argument instead.
     */
    private int mPhotoAngle;

    /**
     * The constructor keeps this object, and every getBitmap call overwrites its crop, offset and
     * scale through setRatioData.
     */
    private RatioData mRatioData = null;

    public ImageTransformations( RatioData ratioData, boolean isMirrored, int photoDegree ) {

        mRatioData = ratioData;
        mIsMirrored = isMirrored;
        mPhotoAngle = photoDegree;

    }

    public boolean isMirrored( ) {

        return mIsMirrored;

    }

    public RatioData getRatioData( ) {

        return mRatioData;

    }

    public int getPhotoDegree( ) {

        return mPhotoAngle;

    }

    public Bitmap getBitmap( Bitmap bitmap, boolean isFilter, int surfaceRotationDegree, int photoDegree ) {

        RatioData ratioData = mRatioData;
        // Must run before the getters below, which read the values it has just written; it
        // receives the bitmap's width, then its height.
        setRatioData( bitmap.getWidth( ), bitmap.getHeight( ) );

        float scaleX = ratioData.getScaleX( );
        float scaleY = ratioData.getScaleY( );

        int w = (int)ratioData.getWidth( );
        int h = (int)ratioData.getHeight( );

        boolean isRotated = isSurfaceRotated( surfaceRotationDegree );
        boolean isMirrored = isMirrored( );
        // Filtering is requested only when isFilter and the mirror flag are both true; isFilter
        // alone only adds the scale.
        boolean filter = ( isFilter && isMirrored );

        Matrix matrix = new Matrix( );

        int x = 0;
        int y = 0;

        // A crop that keeps the full width is offset vertically, any other horizontally,
        // matching the offsets set in setRatioData.
        if( w == bitmap.getWidth( ) ) {

            // Example: a 4000x3000 bitmap at 16:9 gives a 4000x2250 crop with y = 375 and a scale
            // of 3000/2250 ≈ 1.333 on both axes, so the output is about 5333x3000.
            if( isFilter )
                matrix.postScale( scaleY, scaleY );

            y = (int)ratioData.getTranslateY( );

        } else {

            // Example: a 4000x3000 bitmap at 1:1 gives a 3000x3000 crop with x = 500 and a scale
            // of 4000/3000 ≈ 1.333, so the output is about 4000x4000.
            if( isFilter )
                matrix.postScale( scaleX, scaleX );

            x = (int)ratioData.getTranslateX( );

        }

        int degree = 0;

        if( isRotated ) {

            degree = getRotatedSurfaceDegree( surfaceRotationDegree );

        }

        if( photoDegree != 0 ) {

            // The sum can pass 360, for example 270 + 180 = 450, which rotates the same as 90.
            degree += photoDegree;

        }

        if( degree != 0 ) {

            matrix.postRotate( degree );

        }

        // The flip is posted after the rotation, so it mirrors the image in its final orientation.
        if( mIsMirrored )
            matrix.postScale( -1, 1 );

        Bitmap bitmap1;
        try {

            // createBitmap cuts the x, y, w, h region out of the source and then applies the
            // matrix to that region.
            bitmap1 = Bitmap.createBitmap( bitmap, x, y, w, h, matrix, filter );
            matrix.reset( );

        } catch (OutOfMemoryError e) {

            Console.exception( getClass( ), e );
            return getBitmapOutOfMemory( bitmap, isFilter, surfaceRotationDegree, photoDegree );

        }

        return bitmap1;

    }

    /**
     * Each side is halved, for example 4000x3000 becomes 2000x1500. If that succeeds, the original
     * bitmap is recycled and getBitmap runs again on the smaller copy, and it can come back here
     * if memory is still short. If the halving also fails, the caller gets the original bitmap
     * back without any transform.
     */
    private Bitmap getBitmapOutOfMemory( Bitmap bitmap, boolean isFilter, int surfaceRotationDegree, int photoDegree ) {

        Console.info( getClass( ), "OUT MEMORY 1" );

        Bitmap bitmap1;

        int width = (int)( (float)bitmap.getWidth( ) * 0.5f );
        int height = (int)( (float)bitmap.getHeight( ) * 0.5f );

        try {

            bitmap1 = Bitmap.createScaledBitmap( bitmap, width, height, false );

        } catch( OutOfMemoryError e) {

            Console.exception( getClass(), e );
            Console.info( getClass(), "OUT MEMORY 2" );

            return bitmap;

        }

        bitmap.recycle( );
        bitmap = bitmap1;

        return getBitmap( bitmap, isFilter, surfaceRotationDegree, photoDegree );

    }

    /**
     * Turns a Surface rotation constant (ROTATION_0 to ROTATION_270, values 0 to 3) into degrees.
     * For example, ROTATION_90 gives 90 normally and 270 when mirrored. Values outside 0 to 3 give
     * 0, or -180 when mirrored.
     */
    private int getRotatedSurfaceDegree( int surfaceRotationDegree ) {

        if( mIsMirrored ) {

            switch ( surfaceRotationDegree ) {

                case 0:
                    return 180;

                case 1:
                    return 270;

                case 3:
                    return 90;

                case 2:
                    return -180;

                default:
                    return -180;

            }

        } else {

            switch ( surfaceRotationDegree ) {

                case 0:
                    return 0;

                case 1:
                    return 90;

                case 3:
                    return 270;

                case 2:
                    return 180;

                default:
                    return 0;

            }

        }

    }

    /**
     * Here previewSurfaceWidth is the bitmap's width and surfaceWidth is its height. A zero ratio
     * part means the whole bitmap is kept, with no offset and a scale of 1.
     */
    private void setRatioData( int previewSurfaceWidth, int surfaceWidth ) {

        RatioData ratioData = mRatioData;

        float surfaceHeight;
        float surfaceWidth1;
        float translateX;
        float translateY;

        int ratioX = ratioData.getRatioX( );
        int ratioY = ratioData.getRatioY( );

        if( ratioX == 0 || ratioY == 0 ) {

            ratioData.setTranslateX( 0 );
            ratioData.setTranslateY( 0 );

            ratioData.setWidth( previewSurfaceWidth );
            ratioData.setHeight( surfaceWidth );

            ratioData.setScaleX( 1 );
            ratioData.setScaleY( 1 );

            return;

        }

        // crop width (surfaceHeight) and crop height (surfaceWidth1) fitting the ratio
        surfaceWidth1 = (float)previewSurfaceWidth * ratioY / ratioX;

        // A full-width crop that would be taller than the bitmap is replaced by a full-height crop
        // with a narrower width; 1:1 on 4000x3000 gives 3000x3000.
        if( surfaceWidth1 > surfaceWidth ) {

            surfaceHeight = (float)ratioX * surfaceWidth / ratioY;
            surfaceWidth1 = surfaceWidth;

        } else
            surfaceHeight = previewSurfaceWidth;

        ratioData.setWidth( surfaceHeight );
        ratioData.setHeight( surfaceWidth1 );

        float xratio = (float)previewSurfaceWidth / surfaceHeight;
        float yratio = (float)surfaceWidth / surfaceWidth1;

        // Only one axis is trimmed, so the offset centers the crop on that axis: (3000 − 2250) / 2
        // = 375 in the 16:9 example.
        if( surfaceHeight == previewSurfaceWidth ) {

            translateX = 0;
            translateY = (  surfaceWidth * 0.5f ) - ( surfaceWidth1 * 0.5f );

        } else {

            translateX = ( previewSurfaceWidth * 0.5f ) - ( surfaceHeight * 0.5f );
            translateY = 0;

        }

        ratioData.setTranslateX( translateX );
        ratioData.setTranslateY( translateY );

        ratioData.setScaleX( xratio );
        ratioData.setScaleY( yratio );

    }

    private boolean isSurfaceRotated( int surfaceRotationDegree ) {

        return ( surfaceRotationDegree != Surface.ROTATION_0 );

    }

}
