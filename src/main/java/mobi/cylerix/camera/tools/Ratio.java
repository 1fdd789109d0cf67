/*
 * Scales a width and height pair to fit inside a stored maximum box while keeping its aspect
 * ratio. getResolution fills the box width first, and getResolutionParent fills its height first.
 */
package mobi.cylerix.camera.tools;

import mobi.cylerix.camera.model.ResolutionModel;

public class Ratio {

    private int mWidthMax;
    private int mHeightMax;

    private boolean mIsPortrait;

    public Ratio() {

    }

    public Ratio(int width, int height) {
        mWidthMax = width;
        mHeightMax = height;

        mIsPortrait = height > width;
    }

    public void set(int widthMax, int heightMax) {
        mWidthMax = widthMax;
        mHeightMax = heightMax;

        mIsPortrait = heightMax > widthMax;
    }

    public ResolutionModel getResolution(int width, int heigth) {
        float w = mWidthMax;
        // This is integer arithmetic, converted to float afterwards, so fractions are truncated. A
        // zero width throws ArithmeticException. With a maximum of 1080x1920 and input 4x3, h is
        // 810.
        float h = mWidthMax * heigth / width;

        if(h > mHeightMax) {
            w = w * (mHeightMax / h);
            h = mHeightMax;
        }

        return new ResolutionModel((int) w, (int) h);
    }

    public ResolutionModel getResolutionParent(int width, int heigth) {
        float h = mHeightMax;
        // The starting width is mHeightMax * heigth / width. With a maximum of 1080x1920 and input
        // 4x3, w is 1440, which is above 1080. The result is then scaled to 1080x1440.
        float w = mHeightMax * heigth / width;

        if(w > mWidthMax) {
            h = h * (mWidthMax / w);
            w = mWidthMax;
        }

        return new ResolutionModel((int) w, (int) h);
    }

}
