package mobi.cylerix.photoplace.tools.share.tools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.commonandroid.widget.svg.SVGView;

/**
 * Finds the animated views of a skin: its SVG views, whose documents may run scripts and
 * animations. A skin with any of them is merged into a video frame by frame, not as one still.
 */
public class AnimatedViewsChecker {

    private final IAnimatedViewsChecker listener;

    public AnimatedViewsChecker(Context context, IAnimatedViewsChecker listener) {
        this.listener = listener;
    }

    public void checkSVGs(ViewGroup skin) {
        // A null skin reports zero SVG views instead of failing.
        int svgViewsCount = skin == null ? 0 : countSVGViews(skin);
        // Without a listener the count is made and then discarded.
        if (listener != null) {
            listener.afterSVGsCheck(svgViewsCount > 0, svgViewsCount);
        }
    }

    /**
     * Uses the same count as checkSVGs but does not tell the listener.
     */
    public boolean isAnimatedSkin(ViewGroup skinLayer) {
        return skinLayer != null && countSVGViews(skinLayer) > 0;
    }

    private static int countSVGViews(View view) {
        // An SVG view counts once, and its own children are not searched.
        if (view instanceof SVGView) {
            return 1;
        }
        int count = 0;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                count += countSVGViews(group.getChildAt(i));
            }
        }
        return count;
    }
}
