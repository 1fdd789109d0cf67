/*
 * Holds a rotation in degrees and two flags, square 1:1 and front camera, all fixed at
 * construction; it is the form in which onPhotoTaken delivers these details alongside the photo
 * bytes.
 */
package mobi.cylerix.camera.model;

public class TransformationModel {

    private int mDegree;
    private boolean mIs1To1;
    private boolean mIsFront;

    public TransformationModel(int degree, boolean is1To1, boolean isFront) {
        mDegree = degree;
        mIs1To1 = is1To1;
        mIsFront = isFront;
    }

    public int getDegree() {
        return mDegree;
    }

    public boolean is1To1() {
        return mIs1To1;
    }

    public boolean isFront() {
        return mIsFront;
    }
}
