package mobi.cylerix.instaplace.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * ShowcaseView's builder with the size of the screen that the hint covers (setSizeScreen), which the served
 * ShowcaseView 5.4.3 lacks: the built hint is laid out at that size.
 */
public class ShowcaseBuilder extends ShowcaseView.Builder {

	private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
	private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

	public ShowcaseBuilder(Activity activity) {
		super(activity);
	}

	public ShowcaseBuilder setSizeScreen(int width, int height) {
		mWidth = width;
		mHeight = height;
		return this;
	}

	@Override
	public ShowcaseView build() {
		ShowcaseView showcaseView = super.build();
		ViewGroup.LayoutParams params = showcaseView.getLayoutParams();
		if (params != null) {
			params.width = mWidth;
			params.height = mHeight;
			showcaseView.setLayoutParams(params);
		}
		return showcaseView;
	}
}
