/*
 * Custom View that draws one line of text along a circular Path with a white, anti-aliased Paint.
 * Callers set the text, add a circle with setPathRotation and may set offsets and a typeface, and
 * onDraw then renders the text along that path.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Typeface;
import android.view.View;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.SkinsBase;

public class CircularTextView extends View {
	private float mHorizontalOffset = 0;
	private float mVerticalOffset = 0;
	private String mCircularText;
	private Path mPath ;
	private Paint tPaint;

	public CircularTextView(Context context) {
		super(context);
		mPath = new Path();
		tPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		tPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		tPaint.setColor(Color.WHITE);
		// Scales a base of 17 by the skin font size and the screen scale; for example, 17 * (1.0 *
		// 2.0) gives 34.
		tPaint.setTextSize(17 * (SkinsBase.mFontSize * Constants.SCREEN_SCALE));
	}

	@Override 
	protected void onDraw(Canvas canvas) { 
		if(mCircularText == null)
			mCircularText = "";
		canvas.drawTextOnPath(mCircularText, mPath, mHorizontalOffset, mVerticalOffset, tPaint);
	}
	
	public void setCircularText(String text){
		// Text of 23 characters or fewer is kept as is, and longer text is cut to 20 characters
		// plus "...", so 30 characters become 23.
		if(text.length() < 24) 
			mCircularText = text;
		else{
			mCircularText = text.substring(0,Math.min(text.length(), 20));
			mCircularText += "...";
		}
	}
	
	public void setPathRotation(int x, int y, int r, Path.Direction dir ){
		// Each call adds one more circle to the same path, because nothing in this class resets
		// it.
		mPath.addCircle(x, y, r, dir);
	}
	
	public void setPathOffset(float horizontalOffset, float verticalOffset){
		mHorizontalOffset = horizontalOffset;
		mVerticalOffset = verticalOffset;
	}
	
	public void setTypeface(Typeface font){
		tPaint.setTypeface(font);
	}
	
	public float getPaintWidth(){
		return tPaint.measureText(mCircularText);
	}
}
