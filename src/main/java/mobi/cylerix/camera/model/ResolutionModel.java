package mobi.cylerix.camera.model;

/**
 * A width and height in pixels: a camera size, a preview or a visible rectangle.
 */
public class ResolutionModel {

    private int mWidth;
    private int mHeight;

    /**
     * Width and height stay 0 until the setters are called.
     */
    public ResolutionModel() {
    }

    public ResolutionModel(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
