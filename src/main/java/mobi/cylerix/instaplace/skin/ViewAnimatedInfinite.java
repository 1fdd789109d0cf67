/*
 * Draws one or more bitmaps at the left edge and slides each one vertically by an offset set per
 * frame, so repeated renderFrame calls loop the strip; every bitmap is positioned using the width
 * and height of the first one.
 */
package mobi.cylerix.instaplace.skin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class ViewAnimatedInfinite extends View {

	private Paint mPaint;
	private Bitmap[] mBitmaps;
	private int[] mSpeedBitmaps;
	private int[] mOffsetBitmapsY;
	private int mDifferenceSize;
	private int mFramesCount;
	private int mBitmapWidth;
	private int mLengthBitmaps;

	public ViewAnimatedInfinite(Context context) {
		super(context);
		mPaint = new Paint();
	}

	public void initBitmap(Bitmap bitmap, int framesCount) {
		initBitmap(new Bitmap[] { bitmap }, framesCount);
	}

	/**
	 * Gives every bitmap speed 1 before delegating.
	 */
	public void initBitmap(Bitmap[] bitmaps, int framesCount) {
		int[] speedBitmaps = new int[bitmaps.length];
		for (int i = 0; i < speedBitmaps.length; i++) {
			speedBitmaps[i] = 1;
		}
		initBitmap(bitmaps, speedBitmaps, framesCount);
	}

	public void initBitmap(Bitmap[] bitmaps, int[] speedBitmaps,
			int framesCount) {
		mBitmaps = bitmaps;
		mSpeedBitmaps = speedBitmaps;
		mFramesCount = framesCount;

		if (mBitmaps != null) {
			mBitmapWidth = mBitmaps[0].getWidth();
			// This is how far the height exceeds the width, and every offset starts at minus this
			// value, so a 100×300 bitmap begins 200 px above the top.
			mDifferenceSize = mBitmaps[0].getHeight() - mBitmapWidth;

			mLengthBitmaps = mBitmaps.length;
			mOffsetBitmapsY = new int[mLengthBitmaps];
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mBitmaps != null) {
			for (int i = 0; i < mLengthBitmaps; i++) {
				// Drawing stops at the first recycled bitmap, so any bitmaps after it are skipped
				// as well.
				if (!mBitmaps[i].isRecycled())
					canvas.drawBitmap(mBitmaps[i], 0, mOffsetBitmapsY[i],
							mPaint);
				else
					break;
			}
		}
	}

	public void renderFrame(int currentFrame) {
		for (int i = 0; i < mLengthBitmaps; i++) {
			// This is the fraction of a loop. With 30 frames, frame 15 and speed 1 the value is
			// 0.5, which gives 0.5 × 100 − 200 = −150 for a 100×300 bitmap; speed 2 gives 1.0,
			// whose fraction 0 resets the offset to −200.
			float value = (float) currentFrame / mFramesCount * mSpeedBitmaps[i];
			float frame = value % 1;
			mOffsetBitmapsY[i] = (int) (frame * mBitmapWidth) - mDifferenceSize;
		}

		postInvalidate();
	}

	public void recycle() {
		if (mBitmaps != null) {
			for (int i = 0; i < mLengthBitmaps; i++) {
				mBitmaps[i].recycle();
			}
		}
	}
}
