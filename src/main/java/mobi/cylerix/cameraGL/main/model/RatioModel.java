/*
 * Holds a size together with its ratio, reduced by the greatest common divisor, and a label such
 * as "16:9"; all of these are computed once in the constructor.
 */
package mobi.cylerix.cameraGL.main.model;

/**
 * Supply ratio parameters
 */
public class RatioModel {

    private int mWidth;
    private int mHeight;

    private float mRatioX;
    private float mRatioY;

    private String mRatioName;

    public RatioModel( int width, int height ){

        mWidth = width;
        mHeight = height;

        setRatio( mWidth, mHeight );

    }

    private void setRatio( int width, int height ){

        // Example: 1920x1080 gives a divisor of 120, ratio parts 16 and 9, and the name "16:9";
        // 1080x1080 gives "1:1".
        float gcd = greatestCommonDivisor( width, height );
        float ratioX = (float)width / gcd;
        float ratioY = (float)height / gcd;

        mRatioName = getRatioName( (int)ratioX, (int)ratioY );

        mRatioX = ratioX;
        mRatioY = ratioY;

    }

    /**
     * Subtracts the smaller value from the larger until the two are equal, for example (12,8) →
     * (4,8) → (4,4) → 4. It expects both sizes to be positive, and the recursion depth grows with
     * how far apart the two values are.
     */
    private int greatestCommonDivisor( int a, int b ){

        return ( a != b )? greatestCommonDivisor( ( a > b )? a - b : a , ( b > a )? b - a : b ) : a;

    }

    private String getRatioName( int ratioX, int ratioY ){

        return String.valueOf( ratioX ) + ":" + String.valueOf( ratioY );

    }

    public int getWidth( ) {

        return mWidth;

    }

    public int getHeight( ) {

        return mHeight;

    }

    public float getRatioX( ) {

        return mRatioX;

    }

    public float getRatioY( ) {

        return mRatioY;

    }

    public String getRatioName( ) {

        return mRatioName;

    }

}
