/*
 * Extends frame animation with an SVG view that renders each frame asynchronously. The constructor
 * adds a square SVGImageView to the skin background and listens to it. setSVGImageAsset starts a
 * load only while the renderer is idle. onSVGRenderStarted and onSVGRenderComplete toggle that
 * idle flag. Completion passes the finished frame to showFrameAfterSVGRenderComplete, then
 * notifies the optional Listener; a frame requested while busy is only recorded in mSkippedFrame.
 */
package mobi.cylerix.instaplace.skin;

import android.graphics.Picture;
import android.os.AsyncTask;
import android.widget.RelativeLayout;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;

public class SkinBaseSVGAnimated extends SkinBaseAnimated implements SVGImageView.Listener {

	public interface Listener {
		void onRenderComplete();
	}

	protected final String EMPTY_SVG_FRAME = "svg/skin/animated_1/empty_frame.svg";
	protected Listener mListener;
	protected SVGImageView mSVGImageView;
	protected AsyncTask<String, Integer, Picture> mSVGSetImageTask;
	protected boolean mIsSVGRendererIDLE;
	protected int mSkippedFrame;
	protected long mStartFrameTime, mEndFrameTime;
	
	public SkinBaseSVGAnimated(RelativeLayout skinBackground, LocalizationModel localizationModel, int widthScreen, int heightScreen,
			String skinName, Constants.shareState shareState, boolean isAvailableInOfflineMode) {
		
		super(skinBackground, localizationModel, widthScreen, heightScreen, skinName, shareState, isAvailableInOfflineMode);
		
		initSVGView();
	}
	
	public void setListener(Listener listener) {
		this.mListener = listener;
	}
	
	protected void initSVGView() {
		
		mIsSVGRendererIDLE = true;
		mSkippedFrame = -1;
		
		// Screen width is used for both sides, so the view is square.
		RelativeLayout.LayoutParams svgImageViewLP = new RelativeLayout.LayoutParams(mWidthScreen, mWidthScreen);
		
		mSVGImageView = new SVGImageView(mContext);
		mSVGImageView.setLayoutParams(svgImageViewLP);
		mSkinBackground.addView(mSVGImageView);
		
		mSVGImageView.setListener(this);
	}

	protected String getSVGImageAsset(String src) {
		return "svg/skin/" + src;
	}
	
	protected String getSVGImageAssetSequence(String src, int fromIndex, int count) {
		String imageSrcString;
		
		// An index past count returns null. Otherwise %d is zero-padded to two digits, so
		// "anim_%d.svg" with 7 becomes svg/skin/anim_07.svg and 12 stays 12.
		if(fromIndex > count) {
			imageSrcString = null;
		} else {
			src = src.replace("%d", fromIndex < 10 ? "0" + fromIndex : Integer.toString(fromIndex));
			imageSrcString = "svg/skin/" + src;
		}
		return imageSrcString;
	}
	
	protected void setSVGImageAsset(String src) {
		setSVGImageAsset(new SVGImageView[] { mSVGImageView }, src);
	}
	
	protected void setSVGImageAsset(SVGImageView[] svgImageViews, String src) {
		
		String imageAssetSRC;
		if (!mIsSVGRendererIDLE) {
			// renderer busy: remember the frame that could not be drawn
			mSkippedFrame = mCurrentFrame;
		} else {
			// -1 means no frame is pending.
			mSkippedFrame = -1;
			
			if (svgImageViews == null) {
				return;
			}
			
			mSVGImageView.setAnimationFrame(mCurrentFrame);
			
			if (src != null) {
				imageAssetSRC = src;
				for (SVGImageView svgImageView : svgImageViews) {
					// Each view starts its own load, but only the last task is kept in
					// mSVGSetImageTask for resetAnimations to cancel.
					mSVGSetImageTask = svgImageView.setImageAsset(imageAssetSRC);
				}
			} else {
				// A null src loads the empty frame into the first view only.
				mSVGSetImageTask = svgImageViews[0].setImageAsset(EMPTY_SVG_FRAME);
			}
		}				
	}
	
	@Override
	public void showFrame(int frame) {
		super.showFrame(frame);
		// Keeps mCurrentFrame in step when showFrame is called directly, such as with 0 from the
		// base reset.
		mCurrentFrame = frame;
	}
	
	@Override
	public void resetAnimations(){
		// The flag is cleared first, so the next setSVGImageAsset call is not treated as busy
		// whether or not the cancelled render reports completion.
		mIsSVGRendererIDLE = true;
		
		if (mSVGSetImageTask != null) {
			mSVGSetImageTask.cancel(true);
		}
		
		super.resetAnimations();
		
		// After the base reset shows frame 0, the subclass hook also receives 0 as if that render
		// had finished.
		showFrameAfterSVGRenderComplete(0);
	}
	
	@Override
	public void onSVGRenderStarted() {
		mIsSVGRendererIDLE = false;
		mStartFrameTime = System.currentTimeMillis(); 
	}

	@Override
	public void onSVGRenderComplete(int frame) {
		mIsSVGRendererIDLE = true;
		mEndFrameTime = System.currentTimeMillis();
		
		// Render time in ms, measured from the most recent start callback.
		long renderTime = (mEndFrameTime - mStartFrameTime);
		
		String log = " frame: " + frame + " " + renderTime + "ms";
		
		showFrameAfterSVGRenderComplete(frame);
		
		if(mListener != null) {
			mListener.onRenderComplete();
		}	
	}
	
	protected void showFrameAfterSVGRenderComplete(int frame) {
		// override in child class
	}
}
