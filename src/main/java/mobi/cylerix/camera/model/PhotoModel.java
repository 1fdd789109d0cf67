/*
 * Records a photo size and its reduced ratio, so 4000x3000 becomes 4:3.
 */
package mobi.cylerix.camera.model;

public class PhotoModel extends BasePhotoVideoModel {

    public PhotoModel(int w, int h) {
        mWidth = w;
        mHeight = h;
        setRatioBySizes(mWidth, mHeight);
        setRatioName((int) mRatioX, (int) mRatioY);
    }

}
