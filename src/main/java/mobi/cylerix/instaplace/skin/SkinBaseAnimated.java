/*
 * Adds frame-based animation to a skin. initAnimation sets the frame count and rate. animations
 * then posts nextFrame to the main looper every 1000 / fps ms and reschedules itself without end.
 * nextFrame wraps the index and passes it to showFrame for subclasses to draw; resetAnimations
 * drops pending callbacks and returns to frame 0.
 */
package mobi.cylerix.instaplace.skin;

import android.os.Handler;
import android.os.Looper;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;

public class SkinBaseAnimated extends SkinsBase {
	/**
	 * The handler is static and shared by every instance, so resetAnimations clears pending frames
	 * for all animated skins.
	 */
	protected static Handler mHandlerAnimation = new Handler(Looper.getMainLooper());
	protected int mFramesCount = 0;
	protected int mFPS = 0;
	protected int mCurrentFrame = 0;
	protected int mRepeat;
	
	public SkinBaseAnimated(RelativeLayout skinBackground, LocalizationModel localizationModel,
			int widthScreen, int heightScreen, String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
	}
	
	public void initAnimation(int framesCount, int fps, int repeat) {
		mFramesCount = framesCount;
		mFPS = fps;
		mRepeat = repeat;
	}
	
	public void nextFrame() {
		mCurrentFrame++;
		
		// With 4 frames the index runs 1, 2, 3, 0.
		if(mCurrentFrame == mFramesCount) {
			mCurrentFrame = 0;
		}
		
		showFrame(mCurrentFrame);
	}
	
	public void showFrame(int frame) {
		// override in child class
	}
	
	@Override
	public void animations() {
		// A zero frame count disables scheduling. Once frames are set, mFPS must be nonzero
		// because the delay divides by it; at 12 fps the delay is 83 ms.
		if(mFramesCount == 0 || mHandlerAnimation == null) {
			return;
		}
		
		mHandlerAnimation.postDelayed(new Runnable() {
			@Override
			public void run() {
				nextFrame();
				animations();
			}
		}, 1000 / mFPS);
	}

	@Override
	public void resetAnimations() {
		
		if(mHandlerAnimation != null) {
			mHandlerAnimation.removeCallbacksAndMessages(null);
		}
		
		mCurrentFrame = 0;
		showFrame(0);
	}
	
	public int getFramesCount() {
		return mFramesCount;
	}
	
	public int getFPS() {
		return mFPS;
	}
	
	public int getRepeat() {
		return mRepeat;
	}
}
