/*
 * Holds a single saved flag, which stays false until setIsSaved changes it.
 */
package mobi.cylerix.photoplace.model;

public class GradientSettings {

    private boolean mIsSaved;

    public boolean getIsSaved() {
        return mIsSaved;
    }

    public void setIsSaved(boolean isSaved) {
        mIsSaved = isSaved;
    }
}
