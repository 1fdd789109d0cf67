/*
 * Keeps the current focus mode and the supported modes, stored as ordinals, and answers simple
 * questions about them through the shared CameraModes helpers.
 */
package mobi.cylerix.camera.modes;

import java.util.List;

public class FocusModes extends CameraModes {

    protected Focus mFocusMode;
    protected List<Integer> mFocusModesList;

    public FocusModes() {

    }

    public boolean isModes() {
        return (isModes(mFocusModesList));
    }

    public boolean isNoAny() {
        return (!isModes()
                || (mFocusModesList.size() == 1
                        && mFocusMode == Focus.Off));
    }

    /**
     * Any mode other than Auto, including a null mode, counts as not auto.
     */
    public boolean isNoAutoSelected() {
        return (mFocusMode != Focus.Auto);
    }

    protected boolean isInList(Focus focusMode) {
        return (isInModesList(mFocusModesList, focusMode));
    }

    protected boolean isNotInList(List<Integer> list, Focus focusMode) {
        return (!isInModesList(list, focusMode));
    }
}
