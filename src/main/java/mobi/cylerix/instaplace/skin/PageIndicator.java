/*
 * Custom view that draws a row of page dots centred on the screen, one per skin plus one, with the
 * dot at the skin manager's controlId filled opaque and the others half transparent. init must run
 * before anything is drawn.
 */
package mobi.cylerix.instaplace.skin;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mobi.cylerix.instaplace.settings.Settings;

public class PageIndicator extends View {

	private final Paint mPaintStroke = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

	private SkinsManager mSkinsManager;
	private int mHalfWidthScreen;
	private int mRadius;
	private int mPadding;
	private int mDiameter;
	private int mPosY;

	public PageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init(SkinsManager skinsManager, int screenWidth) {
		mSkinsManager = skinsManager;

		mHalfWidthScreen = screenWidth / 2;

		// Sizes scale with screen width: at 1080 px the radius is 10, the diameter 20 and the gap
		// 21.
		mRadius = screenWidth / 100;
		mDiameter = mRadius << 1;
		mPadding = screenWidth / 50;
		// The vertical centre is one radius plus 10 px in the free version, or plus one gap
		// otherwise.
		mPosY = mRadius + (Settings.isVersionFree() ? 10 : mPadding);

		mPaintStroke.setStyle(Paint.Style.FILL); // Paint.Style.STROKE or Paint.Style.FILL or Paint.Style.FILL_AND_STROKE
		mPaintStroke.setColor(Color.argb(128, 175, 220, 243));

		mPaintFill.setStyle(Paint.Style.FILL); // Paint.Style.STROKE or Paint.Style.FILL or Paint.Style.FILL_AND_STROKE
		mPaintFill.setColor(Color.argb(255, 175, 220, 243));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mSkinsManager == null) {
			return;
		}

		final int countCircles = mSkinsManager.countSkin + 1;
		final int controlID = mSkinsManager.controlId;

		final float sumRadius = mRadius * countCircles;
		// The shift binds after the multiply, so this is (gap × count) / 2.
		final float sumPadding = mPadding * countCircles >> 1;

		// Trace at 1080 px with 5 dots: 540 − 50 − 52 = 438, and dot i is centred at 438 + (i + 1)
		// × 20 + i × 21, so the first is at 458 and the last at 622.
		final float calcRelativeStartX = mHalfWidthScreen - sumRadius - sumPadding;

		for (int i = 0; i < countCircles; i++) {
			if (i != controlID) {
				final float space = mPadding * i;
				final float center = calcRelativeStartX + ((i + 1) * mDiameter) + space;
				canvas.drawCircle(center, mPosY, mRadius, mPaintStroke);
			}
		}

		// The active dot uses the same formula and is drawn in the slot the loop left empty.
		final float space = mPadding * controlID;
		final float center = calcRelativeStartX + ((controlID + 1) * mDiameter) + space;

		canvas.drawCircle(center, mPosY, mRadius, mPaintFill);
	}
}
