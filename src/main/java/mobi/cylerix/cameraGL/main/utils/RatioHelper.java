/*
 * Computes where, and how large, the camera texture sits for a given aspect ratio inside the view,
 * and writes the result back into the RatioData. Subclasses fill the protected dimension fields
 * first. The one-argument overload uses those camera and view sizes with top and bottom set to 0.
 */
package mobi.cylerix.cameraGL.main.utils;

import mobi.cylerix.cameraGL.main.modes.CameraModes;
import mobi.cylerix.cameraGL.tools.ResolutionFloat;

public class RatioHelper {

    protected int mHeightCamera;
    protected int mHeightView;
    protected int mWidthCamera;
    protected int mWidthView;
    protected int mWidthVideo;
    protected int mHeightVideo;

    protected boolean mIsFullScreen;
    protected float mScreenRatio;
    protected CameraModes.Direction mCameraDirection;

    public void setRatioParameters(RatioData ratioData) {
        setRatioParameters(ratioData, mWidthCamera, mHeightCamera, mWidthView, mHeightView, 0, 0);
    }

    public void setRatioParameters(RatioData ratioData, int widthCamera, int heightCamera, int widthView, int heightView, int topView, int bottomView) {
        int ratioX = ratioData.getRatioX();
        int ratioY = ratioData.getRatioY();
        // Fullscreen takes its size from topView and bottomView, so through the short overload it
        // comes out 0 by 0.
        boolean ratioIsFullscreen = ratioX == 0 && ratioY == 0;
        float width = widthView;
        float height = heightView;

        if (ratioIsFullscreen) {
            width = topView;
            height = bottomView;
        } else if (ratioX == ratioY) {
            width = widthView;
            height = widthView;
        } else if (ratioX > ratioY) {
            width = widthView;
            height = width * ratioY / ratioX;
        } else {
            height = heightView;
            ResolutionFloat size = getSizesScaled(widthView, height * ratioX / ratioY, height);
            width = size.getWidth();
            height = size.getHeight();
        }

        // Each numerator is the view side up to float truncation, so scale is view side over
        // layout side. 4:3 in 1080x1920 gives scaleX 1 and scaleY about 2.37.
        float scaleX = (int) (widthCamera * ((float) widthView / widthCamera)) / width;
        float scaleY = (int) (heightCamera * ((float) heightView / heightCamera)) / height;

        // Centers the layout in the view; the same 4:3 case gives x 0 and y 555.
        float y = heightView * 0.5f - height * 0.5f;
        float x = widthView * 0.5f - width * 0.5f;

        ratioData.setTranslateX(x);
        ratioData.setTranslateY(y);
        ratioData.setScaleX(scaleX);
        ratioData.setScaleY(scaleY);
        ratioData.setWidth(width);
        ratioData.setHeight(height);
    }

    private ResolutionFloat getSizesScaled(float maxWidth, float width, float height) {
        if (width > maxWidth) {
            float scale = maxWidth / width;
            width = width * scale;
            height = height * scale;
        }
        return new ResolutionFloat(width, height);
    }

}
