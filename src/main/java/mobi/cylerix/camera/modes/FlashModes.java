/*
 * Keeps the current flash mode and the supported modes, stored as enum ordinals, and steps through
 * that list with a wrapping index. setIterator lines the index up with a known mode, so the next
 * setNext moves on from that mode's position. The list and the index live in protected fields that
 * code outside this class must fill.
 */
package mobi.cylerix.camera.modes;

import java.util.List;

public class FlashModes extends CameraModes {

    protected static boolean IS_USE_RED_EYES = false;

    protected Flash mFlashMode;
    protected List<Integer> mFlashModesList;
    protected int mIteratorFlashModesList;

    public FlashModes() {

    }

    public boolean isModes() {
        return (isModes(mFlashModesList));
    }

    /**
     * True when there are no modes, or when the list holds a single entry and the current mode is
     * Off.
     */
    public boolean isNoAny() {
        return (!isModes()
                || (mFlashModesList.size() == 1
                        && mFlashMode == Flash.Off));
    }

    /**
     * Advances the index and turns the stored ordinal back into a Flash constant. With three
     * entries, index 2 becomes 3, which wraps to 0. A null or empty list leaves both the mode and
     * the index unchanged.
     */
    public void setNext() {
        if (mFlashModesList != null && mFlashModesList.size() != 0) {
            int mIterator;
            ++mIteratorFlashModesList;
            if (mIteratorFlashModesList < mFlashModesList.size()) {
                mIterator = mIteratorFlashModesList;
            } else {
                mIterator = 0;
            }
            mIteratorFlashModesList = mIterator;

            int mFlashModesID = mFlashModesList.get(mIteratorFlashModesList);
            mFlashMode = Flash.values()[mFlashModesID];
        }
    }

    /**
     * Finds the list position whose ordinal matches flashMode and keeps the first match. If there
     * is no match, or the list is null or empty, the index stays where it was.
     */
    public void setIterator(Flash flashMode) {
        if (mFlashModesList != null && mFlashModesList.size() != 0) {
            for (int i = 0; i < mFlashModesList.size(); i++) {
                if (flashMode.ordinal() == mFlashModesList.get(i)) {
                    mIteratorFlashModesList = i;
                    return;
                }
            }
        }
    }

    protected boolean isInList(Flash flashMode) {
        return (isInModesList(mFlashModesList, flashMode));
    }

    protected boolean isNotInList(List<Integer> list, Flash flashMode) {
        return (!isInModesList(list, flashMode));
    }
}
