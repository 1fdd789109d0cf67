/*
 * Answers questions about focus modes from the supported-mode list and the current mode held here,
 * using list helpers inherited from CameraModes.
 */
package mobi.cylerix.cameraGL.main.modes;

import java.util.List;

public class FocusModes extends CameraModes {
    protected List<Integer> mFocusModesList;
    protected Focus mFocusMode;

    public boolean isModes() {
        return isModes(mFocusModesList);
    }

    /**
     * True when isModes() is false, or when the list holds exactly one entry and the current mode
     * is Off.
     */
    public boolean isNoAny() {
        return !isModes()
                || (mFocusModesList.size() == 1 && mFocusMode == Focus.Off);
    }

    public boolean isNoAutoSelected() {
        return mFocusMode != Focus.Auto;
    }

    protected boolean isInList(Focus mode) {
        return isInModesList(mFocusModesList, mode);
    }

    protected boolean isNotInList(List<Integer> list, Focus mode) {
        return !isInModesList(list, mode);
    }
}
