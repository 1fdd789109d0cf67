package mobi.cylerix.instaplace.view;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * The main screen's offline notice: shown while no weather data is stored for the place; a touch asks the
 * listener to refresh the data.
 */
public class OfflineWidget extends TextView {

	public interface IViewListener {
		void onTouchDown(View view);
	}

	private IViewListener mViewListener;

	public OfflineWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(R.string.offline_widget_text);
		setBackgroundColor(getResources().getColor(R.color.offline_nodata_background_opaque_color));
		// The text is opaque white.
		setTextColor(0xFFFFFFFF);
	}

	public void setViewListener(IViewListener viewListener) {
		mViewListener = viewListener;
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}

	public void hide() {
		// GONE gives up the view's space in the layout, unlike INVISIBLE.
		setVisibility(View.GONE);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the press is taken, and only when a listener is set: the listener runs once per
		// touch, on ACTION_DOWN. Without a listener, TextView handles the touch as usual.
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mViewListener != null) {
			mViewListener.onTouchDown(this);
			return true;
		}
		return super.onTouchEvent(event);
	}
}
