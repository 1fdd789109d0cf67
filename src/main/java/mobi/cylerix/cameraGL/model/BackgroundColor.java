/*
 * Holds four int values given to the constructor and exposes each through a getter; nothing checks
 * their range, and nothing can change them afterwards.
 */
package mobi.cylerix.cameraGL.model;

public class BackgroundColor {

    private int mR;
    private int mG;
    private int mB;
    private int mA;

    public BackgroundColor(int r, int g, int b, int a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

    public int getR() {
        return mR;
    }

    public int getG() {
        return mG;
    }

    public int getB() {
        return mB;
    }

    public int getA() {
        return mA;
    }

}
