/*
 * Animates a View's layout size, X or Y scale, pivot Y, or size and Y scale together by re-posting
 * a Runnable to the view's message queue until the elapsed time reaches the duration. Each frame
 * turns elapsed milliseconds into a progress clamped to 1, runs it through the shared
 * interpolator, and blends linearly between start and destination values. After the frame at
 * progress 1, the optional IViewAnimation callback is told the animation finished. Duration, delay
 * and interpolator are instance state shared by every animation started from the same object, and
 * only setSize honours the delay.
 */
package mobi.cylerix.camera.tools.animations;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ViewAnimation {
    private View mView;
    private IViewAnimation mIViewAnimation;
    /**
     * Milliseconds used by every animation except setPivot; each frame reads it, so a setDuration
     * call also changes animations already running.
     */
    private long mAnimationDuration = 400;
    /**
     * Milliseconds that setSize waits before starting; the other animation methods ignore it.
     */
    private long mDelay = 0;
    private TimeInterpolator mInterpolator;

    public ViewAnimation(final View view, IViewAnimation iViewAnimation) {
        mView = view;
        mIViewAnimation = iViewAnimation;
        // Fast-out slow-in easing that maps progress from 0 to 1 onto the eased fraction used for
        // every blended value.
        mInterpolator = new FastOutSlowInInterpolator();
    }

    public void setDuration(long duration) {
        mAnimationDuration = duration;
    }

    public void setDelay(long delay) {
        mDelay = delay;
    }

    public void setSize(final float startWidth, final float destinationWidth, final float startHeight, final float destinationHeight) {
        // new Handler() binds to the calling thread's Looper, so setSize must be called from a
        // thread that has one; the size animation then begins mDelay milliseconds later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setSizeProcess(startWidth, destinationWidth, startHeight, destinationHeight);
            }
        }, mDelay);
    }

    /**
     * Starts the size animation at once, with no delay; widths and heights are pixels because they
     * are written straight into the layout params.
     */
    public void setSizeProcess(final float startWidth, final float destinationWidth, final float startHeight, final float destinationHeight) {
        // The start time is captured once and every frame measures progress from it, so a late
        // frame catches up instead of stretching the animation.
        final long start = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                // Example: with the default 400 ms and 200 ms elapsed, progress is 0.5; once
                // elapsed time passes 400 it is clamped to 1, so the last frame lands exactly on
                // the destination.
                float percents = (System.currentTimeMillis() - start) / (float) mAnimationDuration;
                if (percents > 1f) {
                    percents = 1f;
                }
                float value = mInterpolator.getInterpolation(percents);
                // Linear blend on the eased value: going from 100 to 300 with an eased value of
                // 0.5 gives 200; the float is truncated to int when applied.
                float w = startWidth + (destinationWidth - startWidth) * value;
                float h = startHeight + (destinationHeight - startHeight) * value;
                setSize((int) w, (int) h);
                // Re-posting carries the loop on one message at a time; reaching 1 ends it and
                // fires the callback once for this animation.
                if (percents < 1f) {
                    mView.post(this);
                } else {
                    if (mIViewAnimation != null) {
                        mIViewAnimation.onFinished();
                    }
                }
            }
        };
        mView.post(runnable);
    }

    /**
     * Writes the view's scale directly, which changes how it is drawn without a new layout pass.
     */
    public void setScaleX(final float startScale, final float destinationScale) {
        final long start = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float percents = (System.currentTimeMillis() - start) / (float) mAnimationDuration;
                if (percents > 1f) {
                    percents = 1f;
                }
                float value = mInterpolator.getInterpolation(percents);
                float scale = startScale + value * (destinationScale - startScale);
                mView.setScaleX(scale);
                if (percents < 1f) {
                    mView.post(this);
                } else {
                    if (mIViewAnimation != null) {
                        mIViewAnimation.onFinished();
                    }
                }
            }
        };
        mView.post(runnable);
    }

    /**
     * Same frame loop as setScaleX, applied to the Y axis.
     */
    public void setScaleY(final float startScale, final float destinationScale) {
        final long start = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float percents = (System.currentTimeMillis() - start) / (float) mAnimationDuration;
                if (percents > 1f) {
                    percents = 1f;
                }
                float value = mInterpolator.getInterpolation(percents);
                float scale = startScale + value * (destinationScale - startScale);
                mView.setScaleY(scale);
                if (percents < 1f) {
                    mView.post(this);
                } else {
                    if (mIViewAnimation != null) {
                        mIViewAnimation.onFinished();
                    }
                }
            }
        };
        mView.post(runnable);
    }

    /**
     * Animates only the Y pivot, from startY to endY, over a fixed 800 ms rather than
     * mAnimationDuration.
     */
    public void setPivot(final float startX, final float startY, final float endX, final float endY) {
        final long start = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float percents = (System.currentTimeMillis() - start) / 800f;
                if (percents > 1f) {
                    percents = 1f;
                }
                float value = mInterpolator.getInterpolation(percents);
                float scale = startY + value * (endY - startY);
                mView.setPivotY(scale);
                if (percents < 1f) {
                    mView.post(this);
                } else {
                    if (mIViewAnimation != null) {
                        mIViewAnimation.onFinished();
                    }
                }
            }
        };
        mView.post(runnable);
    }

    /**
     * Size and Y scale share one progress value per frame, so both reach their destinations on the
     * same frame and the callback fires once for the pair.
     */
    public void setSizeAndScale(final float startWidth, final float destinationWidth, final float startHeight, final float destinationHeight,
                                final float startScaleY, final float destinationScaleY) {
        final long start = System.currentTimeMillis();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                float percents = (System.currentTimeMillis() - start) / (float) mAnimationDuration;
                if (percents > 1f) {
                    percents = 1f;
                }
                float value = mInterpolator.getInterpolation(percents);
                float w = startWidth + (destinationWidth - startWidth) * value;
                float h = startHeight + (destinationHeight - startHeight) * value;
                float scaleY = startScaleY + value * (destinationScaleY - startScaleY);
                setSize((int) w, (int) h);
                mView.setScaleY(scaleY);
                if (percents < 1f) {
                    mView.post(this);
                } else {
                    if (mIViewAnimation != null) {
                        mIViewAnimation.onFinished();
                    }
                }
            }
        };
        mView.post(runnable);
    }

    /**
     * Mutates the view's existing layout params and hands them back through setLayoutParams, which
     * requests a new layout; the view must already have layout params, for example from being
     * added to a parent.
     */
    private void setSize(int w, int h) {
        ViewGroup.LayoutParams layoutParams = mView.getLayoutParams();
        layoutParams.width = w;
        layoutParams.height = h;
        mView.setLayoutParams(layoutParams);
    }
}
