/*
 * Holds a capture resolution, its reduced aspect ratio and ratio name, and a separate preview size
 * for subclasses to fill in. Subclasses set mWidth and mHeight, then call setRatioBySizes and
 * setRatioName with the reduced parts cast to int. get and getPreview build a new ResolutionModel
 * on each call.
 */
package mobi.cylerix.camera.model;

public class BasePhotoVideoModel {

    protected int mHeight;
    protected int mWidth;
    protected float mRatioX;
    protected float mRatioY;
    protected String mRatioName;

    protected int mHeightPreview;
    protected int mWidthPreview;

    public void setPreview(int width, int height) {
        mWidthPreview = width;
        mHeightPreview = height;
    }

    public ResolutionModel getPreview() {
        return new ResolutionModel(mWidthPreview, mHeightPreview);
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    public ResolutionModel get() {
        return new ResolutionModel(mWidth, mHeight);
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

    protected void setRatioName(int rx, int ry) {
        mRatioName = String.valueOf(rx) + ":" + String.valueOf(ry);
    }

    protected void setRatioBySizes(int w, int h) {
        // Divides both sides by their greatest common divisor; for example, 1920x1080 has divisor
        // 120, which gives 16 and 9.
        float divisor = greatestCommonDivisor(w, h);
        mRatioX = w / divisor;
        mRatioY = h / divisor;
    }

    /**
     * Subtractive Euclid: the larger argument is reduced by the smaller until both match, which
     * needs both arguments to be positive.
     */
    private int greatestCommonDivisor(int a, int b) {
        return a != b ? greatestCommonDivisor(a > b ? a - b : a, b > a ? b - a : b) : a;
    }

}
