/*
 * Holds one aspect-ratio choice: its sides, name and id, plus the layout (size, offset and scale)
 * that RatioHelper or Ratios writes into it. Only mRatio is computed here, in set.
 */
package mobi.cylerix.cameraGL.main.utils;

public class RatioData {

    private String mName;
    /**
     * Position in the in-use list of Ratios, written by that class.
     */
    private int mId;
    private int mRatioX;
    private int mRatioY;
    private double mRatio;
    private float mScaleX;
    private float mScaleY;
    private float mTranslateX;
    private float mTranslateY;
    private float mWidth;
    private float mHeight;

    /**
     * The pair (0, 0) marks fullscreen. mRatio is 0 whenever either side is 0, otherwise X / Y;
     * for example 16:9 gives about 1.78.
     */
    public void set(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        mRatio = ratioX == 0 || ratioY == 0 ? 0 : (double) ratioX / (double) ratioY;
    }

    public void set(int ratioX, int ratioY, String name) {
        mRatioX = ratioX;
        mRatioY = ratioY;
        mRatio = ratioX == 0 || ratioY == 0 ? 0 : (double) ratioX / (double) ratioY;
        mName = name;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getId() {
        return mId;
    }

    public int getRatioX() {
        return mRatioX;
    }

    public int getRatioY() {
        return mRatioY;
    }

    public void setScaleX(float scaleX) {
        mScaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        mScaleY = scaleY;
    }

    public float getScaleX() {
        return mScaleX;
    }

    public float getScaleY() {
        return mScaleY;
    }

    public void setTranslateX(float translateX) {
        this.mTranslateX = translateX;
    }

    public void setTranslateY(float translateY) {
        this.mTranslateY = translateY;
    }

    public float getTranslateX() {
        return mTranslateX;
    }

    public float getTranslateY() {
        return mTranslateY;
    }

    public double getRatio() {
        return mRatio;
    }

    public String getName() {
        return mName;
    }

    public void setWidth(float width) {
        mWidth = width;
    }

    public void setHeight(float height) {
        mHeight = height;
    }

    public float getWidth() {
        return mWidth;
    }

    public float getHeight() {
        return mHeight;
    }

}
