/*
 * Computes the measure specs for the camera view from the preview size and a ScaleType. The
 * preview size is stored oriented to the screen. On each measure pass, setOnMeasure produces
 * EXACTLY specs that either enlarge the preview to cover the offered space (UP) or take a size
 * from Ratio for the preview's ratio (DOWN). Until both preview dimensions are positive, the
 * incoming specs are returned unchanged.
 */
package mobi.cylerix.camera.views;

import android.view.View;

import mobi.cylerix.camera.model.RatioModel;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.tools.Ratio;

public class MeasureViewTool {
    /**
     * Hold complete measure specs, not pixel sizes: either the specs received or the EXACTLY specs
     * built in setOnMeasure.
     */
    protected int mWidth, mHeight;

    private ScaleType mScaleType = ScaleType.DOWN;

    private int mWidthPreview, mHeightPreview;

    private int mMeasureWidth, mMeasureHeight;
    private Ratio mRatio = new Ratio();
    private RatioModel mRatioModel = new RatioModel();

    public MeasureViewTool() {
    }

    public void setScaleType(ScaleType scaleType) {
        mScaleType = scaleType;
    }

    public void setPreviewSizes(int width, int heigth, boolean portrait) {
        // In landscape the width and height are swapped, so 1920x1080 given with portrait false is
        // stored as 1080 wide and 1920 high.
        if (portrait) {
            mWidthPreview = width;
            mHeightPreview = heigth;
        } else {
            mWidthPreview = heigth;
            mHeightPreview = width;
        }
    }

    public void setOnMeasure(int width, int heigth) {
        // The positive check also keeps getScaleUp from dividing by zero.
        if (mWidthPreview > 0 && mHeightPreview > 0) {
            if (mScaleType == ScaleType.UP) {
                // Only the size part of each spec is used; its mode is ignored.
                int viewWidth = View.MeasureSpec.getSize(width);
                int viewHeight = View.MeasureSpec.getSize(heigth);
                setDimensionUp(mWidthPreview, mHeightPreview, viewWidth, viewHeight);
                width = View.MeasureSpec.makeMeasureSpec(mMeasureWidth, View.MeasureSpec.EXACTLY);
                heigth = View.MeasureSpec.makeMeasureSpec(mMeasureHeight, View.MeasureSpec.EXACTLY);
            } else if (mScaleType == ScaleType.DOWN) {
                int viewWidth = View.MeasureSpec.getSize(width);
                int viewHeight = View.MeasureSpec.getSize(heigth);
                setDimensionDown(mWidthPreview, mHeightPreview, viewWidth, viewHeight);
                width = View.MeasureSpec.makeMeasureSpec(mMeasureWidth, View.MeasureSpec.EXACTLY);
                heigth = View.MeasureSpec.makeMeasureSpec(mMeasureHeight, View.MeasureSpec.EXACTLY);
            }
        }
        mWidth = width;
        mHeight = heigth;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    private void setDimensionUp(int originalWidth, int orizinalHeight, int viewWidth, int viewHeight){
        float scaleUp = getScaleUp(originalWidth, orizinalHeight, viewWidth, viewHeight);
        mMeasureWidth = (int) (originalWidth * scaleUp);
        mMeasureHeight = (int) (orizinalHeight * scaleUp);
    }

    private void setDimensionDown(int originalWidth, int orizinalHeight, int viewWidth, int viewHeight){
        // The preview size is reduced to RatioModel's ratio, cast to int, and Ratio, set to the
        // view size, returns the resolution used for that ratio.
        mRatioModel.setSizes(originalWidth, orizinalHeight);
        mRatio.set(viewWidth, viewHeight);
        ResolutionModel resolutionModel = mRatio.getResolution((int) mRatioModel.getRatioX(), (int) mRatioModel.getRatioY());
        mMeasureWidth = resolutionModel.getWidth();
        mMeasureHeight = resolutionModel.getHeight();
    }

    private float getScaleUp(int originalWidth, int originalHeight, int viewWidth, int viewHeight){
        // Example: a 1080x1920 preview in a 1080x2340 view gives scaleX 1.0 and scaleY 1.21875, so
        // the larger wins and the result is 1316x2340, covering the view and overflowing its
        // width; on a tie scaleY is used.
        float scaleX = (float) viewWidth / originalWidth;
        float scaleY = (float) viewHeight / originalHeight;
        float scaleUp = 1f;
        if (scaleX > scaleY) {
            scaleUp = scaleX;
        } else {
            scaleUp = scaleY;
        }
        return scaleUp;
    }
}
