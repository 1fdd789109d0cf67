package mobi.cylerix.cameraGL.common.toolsEx;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.ViewGroup;

import mobi.cylerix.cameraGL.common.model.SkinBitmap;
import mobi.cylerix.cameraGL.interfaces.ISkinReceiver;
import mobi.cylerix.cameraGL.tools.Graphics;
import mobi.cylerix.cameraGL.views.IBitmapReceiveAdapter;

/**
 * Takes pictures of the skin layer for the renderer: once (a still skin) or again each time the
 * renderer has made a texture of the last one (an animated skin). The pictures are taken on the
 * UI thread, from the adapter when there is one, else from the layer itself; with no skin, one
 * clear picture of the layer's size.
 */
public class SkinReceiver {
	private final Activity mActivity;
	private final ViewGroup mSkinView;
	private final SkinBitmap mSkinBitmap;
	private final ISkinReceiver mISkinReceiver;
	private final boolean mIsNoSkin;
	private final IBitmapReceiveAdapter mIBitmapReceiveAdapter;

	private boolean mIsStarted;
	private boolean mIsContinous;

	public SkinReceiver(final Activity activity, final ViewGroup skinView, final SkinBitmap skinBitmap,
	                    final ISkinReceiver iSkinReceiver, final boolean isNoSkin,
	                    final IBitmapReceiveAdapter iBitmapReceiveAdapter) {
		mActivity = activity;
		mSkinView = skinView;
		mSkinBitmap = skinBitmap;
		mISkinReceiver = iSkinReceiver;
		mIsNoSkin = isNoSkin;
		mIBitmapReceiveAdapter = iBitmapReceiveAdapter;
	}

	public void startSingle() {
		start(false);
	}

	public void startContinous() {
		// With no skin, continuous runs as single, since the clear picture never changes.
		start(!mIsNoSkin);
	}

	/**
	 * Only clears the flag; a runnable already posted sees it and does nothing.
	 */
	public void stop() {
		mIsStarted = false;
	}

	/**
	 * The renderer has made a texture of the last picture: an animated skin sends the next one.
	 */
	public void setSkinTextureExecuted() {
		// Each texture asks for the next picture, so an animated skin never has more than one
		// picture waiting.
		if (mIsStarted && mIsContinous) {
			receive();
		}
	}

	private void start(final boolean isContinous) {
		mIsStarted = true;
		mIsContinous = isContinous;
		receive();
	}

	private void receive() {
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked again on the UI thread because stop may come between the post and the
				// run.
				if (!mIsStarted) {
					return;
				}
				// A picture still waiting for its texture is replaced; the listener hears of it.
				if (mSkinBitmap.get() != null && !mSkinBitmap.isUsed() && mISkinReceiver != null) {
					mISkinReceiver.onSkinTextureNotExecuted();
				}
				final Bitmap bitmap = getBitmap();
				// A null picture (the layer not laid out yet, or none from the adapter) leaves the
				// previous one in place.
				if (bitmap != null) {
					mSkinBitmap.set(bitmap);
				}
			}
		});
	}

	private Bitmap getBitmap() {
		final int width = mSkinView.getWidth();
		final int height = mSkinView.getHeight();
		if (width <= 0 || height <= 0) {
			return null;
		}
		if (mIsNoSkin) {
			return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		}
		if (mIBitmapReceiveAdapter != null) {
			return mIBitmapReceiveAdapter.getBitmap(width, height);
		}
		return Graphics.bitmapFromView(mSkinView, width, height);
	}
}
