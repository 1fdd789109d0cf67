package mobi.cylerix.instaplace.utils;

import android.app.Activity;
import android.view.ViewGroup;

import com.github.amlcurran.showcaseview.ShowcaseView;

/**
 * ShowcaseView's builder with setSizeScreen, which the served library lacks: the hint covers an
 * area of the given size (the screen's) instead of its whole parent.
 */
public class ShowcaseViewBuilder extends ShowcaseView.Builder {

    /**
     * These default to MATCH_PARENT, so without setSizeScreen the hint fills its parent.
     */
    private int mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
    private int mHeight = ViewGroup.LayoutParams.MATCH_PARENT;

    public ShowcaseViewBuilder(Activity activity) {
        super(activity);
    }

    public ShowcaseViewBuilder setSizeScreen(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    @Override
    public ShowcaseView build() {
        ShowcaseView showcaseView = super.build();
        // The built view's own params are reused, so their type stays the one its parent gave.
        // Only width and height change.
        ViewGroup.LayoutParams params = showcaseView.getLayoutParams();
        params.width = mWidth;
        params.height = mHeight;
        showcaseView.setLayoutParams(params);
        return showcaseView;
    }
}
