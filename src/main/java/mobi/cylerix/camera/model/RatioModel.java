/*
 * Describes an aspect ratio that is either measured from a width and height, reduced by their
 * greatest common divisor, or given directly as ratio parts. The name string, such as 16:9, is
 * rebuilt by every setter and by reverse, so it follows the stored parts cast to int. The
 * no-argument constructor leaves every field at its default.
 */
package mobi.cylerix.camera.model;

public class RatioModel {

    private int mWidth;
    private int mHeight;
    private float mRatioX;
    private float mRatioY;
    private String mRatioName;
    private boolean mIsDummy;

    public RatioModel() {
    }

    /**
     * Treats the arguments as pixel sizes, not ratio parts: RatioModel(1920, 1080) stores those
     * sizes and the ratio 16:9.
     */
    public RatioModel(int rx, int ry) {
        setSizes(rx, ry);
    }

    /**
     * Takes the ratio parts as given, without reduction or sizes, so getWidth and getHeight stay
     * 0, and 8,6 stays 8:6.
     */
    public RatioModel(int rx, int ry, boolean isDummy) {
        set(rx, ry);
        mIsDummy = isDummy;
    }

    public void set(int rx, int ry) {
        mRatioX = rx;
        mRatioY = ry;
        mRatioName = getRatioName(rx, ry);
    }

    public void setSizes(int w, int h) {
        mWidth = w;
        mHeight = h;
        setRatioBySizes(w, h);
    }


    /**
     * Float division stays exact here because the divisor divides both sides, and the name uses
     * the int casts.
     */
    private void setRatioBySizes(int width, int height) {
        int divisor = greatestCommonDivisor(width, height);
        float rx = (float)width / divisor;
        float ry = (float)height / divisor;
        mRatioName = getRatioName((int) rx, (int) ry);
        mRatioX = rx;
        mRatioY = ry;
    }

    private int greatestCommonDivisor(int a, int b) {
        return a != b ? greatestCommonDivisor(a > b ? a - b : a, b > a ? b - a : b) : a;
    }

    private String getRatioName(int rx, int ry) {
        return String.valueOf(rx) + ":" + String.valueOf(ry);
    }

    /**
     * Swaps only the ratio parts and the name, so 16:9 becomes 9:16, while width and height stay
     * as they were.
     */
    public void reverse() {
        float rxOld = mRatioX;
        mRatioX = mRatioY;
        mRatioY = rxOld;
        mRatioName = getRatioName((int) mRatioX, (int) mRatioY);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public float getRatioX() {
        return mRatioX;
    }

    public float getRatioY() {
        return mRatioY;
    }

    public String getRatioName() {
        return mRatioName;
    }

    public boolean isDummy() {
        return mIsDummy;
    }

    @Override
    public String toString() {
        return "RatioModel{" +
                "mWidth=" + mWidth +
                ", mHeight=" + mHeight +
                ", mRatioX=" + mRatioX +
                ", mRatioY=" + mRatioY +
                ", mRatioName='" + mRatioName + '\'' +
                ", mIsDummy=" + mIsDummy +
                '}';
    }
}
