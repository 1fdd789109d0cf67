package mobi.cylerix.camera.controllers;

import java.util.List;

import mobi.cylerix.camera.model.RatioModel;

/**
 * Cycles through a list of ratios; mIterator points at the entry that the next nextRatio() call
 * will select.
 */
public class BaseRatiosController {
    protected int mRatioX;
    protected int mRatioY;

    protected RatioModel mCurrentRatio;
    protected RatioModel mStartRatio;

    protected int mIterator;
    private IBaseRatiosController mIBaseRatiosController;

    public BaseRatiosController(IBaseRatiosController iBaseRatiosController) {
        mIBaseRatiosController = iBaseRatiosController;
    }

    /**
     * @param ratios list of supported ratios to cycle through
     */
    protected void nextRatio(List<RatioModel> ratios) {
        // Wraps to 0 when the previous step went past the end, so the list loops; an empty list
        // makes the get() below throw.
        mIterator = getIterator(ratios, mIterator);
        setCurrentRatio(ratios);
        // Points the iterator at the following entry; the wrap is deferred to the next call.
        mIterator++;
    }

    /**
     * @param startRatio ratio the controller starts with
     */
    protected void setRatioOnStart(RatioModel startRatio) {
        setCurrentRatio(startRatio);
    }

    /**
     * Moves the iterator past the ratio with the given name, e.g.
     * setIteratorOnStart(ratios, mStartRatio.getRatioName());
     *
     * @param ratios     - list of supported ratios
     * @param ratioName {@link String}
     */
    protected void setIteratorOnStart(List<RatioModel> ratios, String ratioName) {
        setIterator(ratios, ratioName);
    }

    /**
     * Leaves mIterator on the entry after the match, wrapping to 0. For names A,B,C and "C", the
     * iterator becomes 0. With no match, mIterator is left unchanged.
     */
    private void setIterator(List<RatioModel> ratios, String ratioName) {
        int iterator = 0;
        for (RatioModel ratio : ratios) {
            if (ratio.getRatioName().equals(ratioName)) {
                iterator++;
                mIterator = getIterator(ratios, iterator);
                return;
            }
            iterator++;
        }
    }

    private int getIterator(List<RatioModel> ratios, int iterator) {
        // to start from 0 if went out of range
        if (iterator > ratios.size() - 1)
            iterator = 0;
        return iterator;
    }

    /**
     * Fractional ratio values are truncated to int, and the listener is notified on every call,
     * even when the ratio is the same.
     */
    private void setCurrentRatio(RatioModel ratio) {
        mRatioX = (int) ratio.getRatioX();
        mRatioY = (int) ratio.getRatioY();

        mCurrentRatio = ratio;

        if (mIBaseRatiosController != null)
            mIBaseRatiosController.onAspectRatioChanged(mCurrentRatio);
    }

    protected void setCurrentRatio(List<RatioModel> ratios) {
        RatioModel ratio = ratios.get(mIterator);
        setCurrentRatio(ratio);
    }

    public int getRatioX() {
        return mRatioX;
    }

    public int getRatioY() {
        return mRatioY;
    }

    public RatioModel getCurrent() {
        return mCurrentRatio;
    }
}
