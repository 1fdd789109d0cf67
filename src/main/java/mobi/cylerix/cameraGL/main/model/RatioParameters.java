/*
 * A plain mutable holder for crop parameters: the scale factors per axis are floats, while the
 * offset and size are whole pixels. Each field stays zero until its setter runs. The setters store
 * values exactly as given, and no method ties one field to another.
 */
package mobi.cylerix.cameraGL.main.model;

public class RatioParameters {

    /**
     * Factors by which the cropped region is stretched along x and y.
     */
    private float mScaleX;
    private float mScaleY;

    /**
     * Pixel offset of the crop's top-left corner within the source.
     */
    private int mTranslateX;
    private int mTranslateY;

    private int mWidth;
    private int mHeight;

    public float getScaleX( ) {

        return mScaleX;

    }

    public float getScaleY( ) {

        return mScaleY;

    }

    public int getTranslateX( ) {

        return mTranslateX;

    }

    public int getTranslateY( ) {

        return mTranslateY;

    }

    public int getWidth( ) {

        return mWidth;

    }

    public int getHeight( ) {

        return mHeight;

    }

    public void setScaleX( float scale ) {

        mScaleX = scale;

    }

    public void setScaleY( float scale ) {

        mScaleY = scale;

    }

    public void setTranslateX( int translate ) {

        mTranslateX = translate;

    }

    public void setTranslateY( int translate ) {

        mTranslateY = translate;

    }

    public void setWidth( int width ) {

        mWidth = width;

    }

    public void setHeight( int height ) {

        mHeight = height;

    }

}
