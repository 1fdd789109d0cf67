/*
 * Sizes a frame that wraps the camera preview to one of three shapes: a square, the full size of
 * its parent, or a box fitted to a width-to-height ratio. Each public sizing call reads its
 * parent's current size and works out a target size. It then either runs one of four ViewAnimation
 * objects or writes the layout params directly, depending on mIsAnimate. When an animation ends,
 * its IViewAnimation callback adjusts the linked CameraView, clears the busy flag and notifies the
 * optional IShutterView. setCameraView must be called before any sizing method, and the view needs
 * a ViewGroup parent, because every sizing path uses both.
 */
package mobi.cylerix.camera.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import mobi.cylerix.camera.interfaces.IShutterView;
import mobi.cylerix.camera.model.ResolutionModel;
import mobi.cylerix.camera.model.ScaleType;
import mobi.cylerix.camera.tools.Ratio;
import mobi.cylerix.camera.tools.animations.IViewAnimation;
import mobi.cylerix.camera.tools.animations.ViewAnimation;

public class ShutterView extends FrameLayout {

    /**
     * When true, size changes run through a ViewAnimation; when false, they are written straight
     * into the layout params and a layout pass is requested.
     */
    private boolean mIsAnimate;
    /**
     * False only while an animation runs; every guarded sizing method returns early in that state,
     * so calls made during an animation are dropped, not queued.
     */
    private boolean mIsAnimationFinished;

    private CameraView mCameraView;

    /**
     * Each animation is bound to its own finish callback, and the callbacks differ only in what
     * they then do to the camera view.
     */
    private ViewAnimation mShutterAnimationMax;
    private ViewAnimation mShutterAnimationMin;
    private ViewAnimation mShutterAnimation1To1;
    private ViewAnimation mShutterViewNativeRatioAnimation;

    /**
     * The camera scale type was already set to UP before this animation started, so finishing only
     * clears the busy flag and notifies.
     */
    private IViewAnimation mIViewAnimationShutter1To1 = new IViewAnimation() {
        @Override
        public void onFinished() {
            mIsAnimationFinished = true;

            if (mIShutterView != null) {
                mIShutterView.onAnimationFinish();
            }
        }
    };

    /**
     * After growing to full size, the camera view is asked to lay out again against the new
     * shutter size.
     */
    private IViewAnimation mIViewAnimationMax = new IViewAnimation() {
        @Override
        public void onFinished() {
            mCameraView.requestLayout();
            mIsAnimationFinished = true;

            if (mIShutterView != null) {
                mIShutterView.onAnimationFinish();
            }
        }
    };

    /**
     * After shrinking to a ratio box, the camera switches back to DOWN scaling and lays out again.
     */
    private IViewAnimation mIViewAnimationMin = new IViewAnimation() {
        @Override
        public void onFinished() {
            mCameraView.setScaleType(ScaleType.DOWN);
            mCameraView.requestLayout();
            mIsAnimationFinished = true;

            if (mIShutterView != null) {
                mIShutterView.onAnimationFinish();
            }
        }
    };

    /**
     * Applies the ratio stored by setNativeRatio, so mRatioX and mRatioY must still hold the
     * values from the call that started this animation.
     */
    private IViewAnimation mIViewAnimationShutterNativeRatio = new IViewAnimation() {
        @Override
        public void onFinished() {
            mCameraView.setScaleType(ScaleType.DOWN);
            mCameraView.setRatio(mRatioX, mRatioY);
            mIsAnimationFinished = true;

            if (mIShutterView != null) {
                mIShutterView.onAnimationFinish();
            }
        }
    };

    /**
     * Ratio stored by setNativeRatio and read again in the native-ratio finish callback.
     */
    private int mRatioX;
    private int mRatioY;

    private IShutterView mIShutterView;

    public ShutterView(Context context) {
        super(context);
        mIsAnimate = true;
        // Each constructor starts in the idle, animated state before create builds the animations.
        mIsAnimationFinished = true;
        create(context, null, 0, 0);
    }

    public ShutterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIsAnimate = true;
        mIsAnimationFinished = true;
        create(context, attrs, 0, 0);
    }

    public ShutterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mIsAnimate = true;
        mIsAnimationFinished = true;
        create(context, attrs, defStyleAttr, 0);
    }

    public ShutterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mIsAnimate = true;
        mIsAnimationFinished = true;
        create(context, attrs, defStyleAttr, defStyleRes);
    }

    public void setIShutterView(IShutterView iShutterView) {
        mIShutterView = iShutterView;
    }

    /**
     * Field initializers run before constructor bodies, so the four listener fields are already
     * set when they are passed here.
     */
    private void create(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        mShutterAnimationMax = new ViewAnimation(this, mIViewAnimationMax);
        mShutterAnimationMin = new ViewAnimation(this, mIViewAnimationMin);
        mShutterAnimation1To1 = new ViewAnimation(this, mIViewAnimationShutter1To1);
        mShutterViewNativeRatioAnimation = new ViewAnimation(this, mIViewAnimationShutterNativeRatio);
    }

    public boolean isAnimationFinished() {
        return mIsAnimationFinished;
    }

    /**
     * The same delay goes to all four animations, so each transition starts after it.
     */
    public void setAnimationDelay(long delay) {
        mShutterAnimationMax.setDelay(delay);
        mShutterAnimationMin.setDelay(delay);
        mShutterAnimation1To1.setDelay(delay);
        mShutterViewNativeRatioAnimation.setDelay(delay);
    }

    /**
     * Makes the shutter square, with a side equal to the parent's width in portrait or its height
     * in landscape. Example: in portrait with a 1080x1920 parent, a 1080x1440 shutter animates to
     * 1080x1080.
     */
    public void set1To1() {
        if (mIsAnimate && !mIsAnimationFinished) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) getParent();
        final int width = getWidth();
        final int height = getHeight();

        // A zero size means the view has not been laid out yet, so the call is retried once the
        // camera view reports a nonzero size.
        if ((width == 0) || (height == 0)) {
            set1To1AfterLayoutChange();
            return;
        }

        final int maxHeight;

        if (mCameraView.isPortrait()) {
            maxHeight = viewGroup.getWidth();
        } else {
            maxHeight = viewGroup.getHeight();
        }

        mCameraView.setScaleType(ScaleType.UP);

        if (mIsAnimate) {
            mIsAnimationFinished = false;
            mShutterAnimation1To1.setSize(width, maxHeight, height, maxHeight);
        } else {
            setSize(this, maxHeight, maxHeight);
            requestLayout();
        }

        // The flag is set at once, before the animation ends, so getIs1To1 already reports square
        // mode while the animation runs.
        mCameraView.setIs1To1(true);
    }

    public void setMax() {
        if (mIsAnimate && !mIsAnimationFinished) {
            return;
        }

        ViewGroup viewGroup = (ViewGroup) getParent();
        final int startWidth = getWidth();
        int startHeight = getHeight();

        // The view is square while in 1:1 mode, so its width also serves as the starting height
        // when it grows out of that mode.
        if (mCameraView.getIs1To1()) {
            mCameraView.setIs1To1(false);
            startHeight = startWidth;
        }

        final int maxWidth = viewGroup.getWidth();
        final int maxHeight = viewGroup.getHeight();

        mCameraView.setScaleType(ScaleType.UP);

        if (mIsAnimate) {
            mIsAnimationFinished = false;
            mShutterAnimationMax.setSize(startWidth, maxWidth, startHeight, maxHeight);
        } else {
            setSize(this, maxWidth, maxHeight);
            requestLayout();
        }
    }

    /**
     * In 1:1 mode only the camera's ratio changes and the shutter stays square. Otherwise the
     * target box is fitted inside the parent.
     */
    public void setNativeRatio(int ratioX, int ratioY) {
        mRatioX = ratioX;
        mRatioY = ratioY;

        if (mCameraView.getIs1To1()) {
            mCameraView.setRatio(ratioX, ratioY);
            return;
        }

        final int startWidth = getWidth();
        final int startHeight = getHeight();

        ViewGroup viewGroup = (ViewGroup) getParent();
        ResolutionModel layoutSize;
        final int maxWidth = viewGroup.getWidth();
        final int maxHeight = viewGroup.getHeight();

        Ratio ratio = new Ratio();
        ratio.set(maxWidth, maxHeight);

        // The ratio is passed in the other order in landscape. For example, 4:3 becomes
        // getResolution(4, 3) in portrait and getResolution(3, 4) in landscape.
        if (mCameraView.isPortrait()) {
            layoutSize = ratio.getResolution(ratioX, ratioY);
        } else {
            layoutSize = ratio.getResolution(ratioY, ratioX);
        }

        final int targetWidth = layoutSize.getWidth();
        final int targetHeight = layoutSize.getHeight();

        mCameraView.setScaleType(ScaleType.UP);

        if (mIsAnimate) {
            mIsAnimationFinished = false;
            mShutterViewNativeRatioAnimation.setSize(startWidth, targetWidth, startHeight, targetHeight);
        }
    }

    /**
     * Animates from the shutter's current size down to the ratio box, then leaves square mode.
     */
    public void unset1To1(int ratioX, int ratioY) {
        setByRatio(ratioX, ratioY, getWidth(), getHeight());
        mCameraView.setIs1To1(false);
    }

    /**
     * Starts from the full parent size, so the shutter shrinks from filling the parent to the
     * ratio box.
     */
    public void setByRatio(int ratioX, int ratioY) {
        ViewGroup viewGroup = (ViewGroup) getParent();
        final int maxWidth = viewGroup.getWidth();
        final int maxHeight = viewGroup.getHeight();

        if (maxWidth == 0 || maxHeight == 0) {
            setByRatioAfterLayoutChange(ratioX, ratioY);
            return;
        }

        setByRatio(ratioX, ratioY, maxWidth, maxHeight);
    }

    /**
     * Uses the Min animation, whose finish callback later sets the camera back to DOWN scaling.
     */
    private void setByRatio(int ratioX, int ratioY, final int startWidth, final int startHeight) {
        if (mIsAnimate && !mIsAnimationFinished) {
            return;
        }

        final int targetWidth;
        final int targetHeight;

        ResolutionModel resolution = getSizes(ratioX, ratioY);
        targetWidth = resolution.getWidth();
        targetHeight = resolution.getHeight();

        if (mIsAnimate) {
            mIsAnimationFinished = false;
            mShutterAnimationMin.setSize(startWidth, targetWidth, startHeight, targetHeight);
        } else {
            setSize(this, targetWidth, targetHeight);
            requestLayout();
        }
    }

    private ResolutionModel getSizes(int ratioX, int ratioY) {
        final ResolutionModel layoutSize;
        ViewGroup viewGroup = (ViewGroup) getParent();
        final int maxWidth = viewGroup.getWidth();
        final int maxHeight = viewGroup.getHeight();

        Ratio ratio = new Ratio();
        ratio.set(maxWidth, maxHeight);

        if (mCameraView.isPortrait()) {
            layoutSize = ratio.getResolution(ratioX, ratioY);
        } else {
            layoutSize = ratio.getResolution(ratioY, ratioX);
        }

        return layoutSize;
    }

    /**
     * Works only in 1:1 mode. Turning animation off makes set1To1 apply the square at once and
     * skip the busy-flag guard, and the previous setting is restored afterwards.
     */
    public void set1To1OnRatioChanged() {
        if (!mCameraView.getIs1To1()) {
            return;
        }

        if (mIsAnimate) {
            setIsAnimate(false);
            set1To1();
            setIsAnimate(true);
        } else {
            set1To1();
        }
    }

    public void setCameraView(CameraView cameraView) {
        mCameraView = cameraView;
    }

    private void setIsAnimate(boolean isAnimate) {
        mIsAnimate = isAnimate;
    }

    /**
     * Changes the view's existing layout params in place, so the view must already have params
     * from its parent.
     */
    private void setSize(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    /**
     * The listener is added to the camera view and removes itself on the first layout with a
     * nonzero size, so the retry runs only once.
     */
    private void set1To1AfterLayoutChange() {
        mCameraView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((mCameraView.getWidth() > 0) && (mCameraView.getHeight() > 0)) {
                    mCameraView.removeOnLayoutChangeListener(this);
                    set1To1();
                }
            }
        });
    }

    /**
     * The ratio is captured here so the deferred retry repeats the same request.
     */
    private void setByRatioAfterLayoutChange(final int ratioX, final int ratioY) {
        mCameraView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                if ((mCameraView.getWidth() > 0) && (mCameraView.getHeight() > 0)) {
                    mCameraView.removeOnLayoutChangeListener(this);
                    setByRatio(ratioX, ratioY);
                }
            }
        });
    }
}
