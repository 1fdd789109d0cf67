/*
 * Resizes, scales and inspects Android views by editing their layout params, padding and pivots in
 * place. The size setters write into the params object the view already holds and then call
 * requestLayout, so the new values take effect on the next layout pass. The view must therefore
 * already have layout params, as it does once inflated or added to a parent. The recursive helpers
 * walk a view tree depth-first, handling each parent before its children. singleOnGlobalLayout
 * lets a caller defer such work until after a layout pass, when measured sizes are known.
 */
package mobi.cylerix.photoplace.util;

import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.percentlayout.widget.PercentLayoutHelper;

public class ViewUtils {

    /**
     * Values are in pixels, or the MATCH_PARENT and WRAP_CONTENT constants that the other helpers
     * write.
     */
    public static void setWidth(final View view, int width) {
        view.getLayoutParams().width = width;
        view.requestLayout();
    }

    public static void setHeight(final View view, int height) {
        view.getLayoutParams().height = height;
        view.requestLayout();
    }

    public static void setSize(final View view, int size) {
        view.getLayoutParams().width = size;
        view.getLayoutParams().height = size;
        view.requestLayout();
    }

    public static int getLpWidth(final View view) {
        return view.getLayoutParams().width;
    }

    public static int getLpHeight(final View view) {
        return view.getLayoutParams().height;
    }

    public static void apply(final View v, int w, int h) {
        v.getLayoutParams().width = w;
        v.getLayoutParams().height = h;
        v.requestLayout();
    }

    /**
     * The RelativeLayout constants are inherited from ViewGroup.LayoutParams, so these helpers
     * work for params of any parent type.
     */
    public static void applyWidthWrapContentHeightWrapContent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    public static void applyWidthWrapContentHeightMatchParent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.requestLayout();
    }

    public static void applyWidthMatchParentHeightWrapContent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    public static void applyWidthMatchParentHeightMatchParent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.requestLayout();
    }

    public static void applyWidthWrapContent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    public static void applyWidthMatchParent(final View v) {
        v.getLayoutParams().width = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.requestLayout();
    }

    public static void applyHeightWrapContent(final View v) {
        v.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        v.requestLayout();
    }

    public static void applyHeightMatchParent(final View v) {
        v.getLayoutParams().height = RelativeLayout.LayoutParams.MATCH_PARENT;
        v.requestLayout();
    }

    /**
     * Changes only the drawing transform. The layout params stay as they are, so the view keeps
     * its layout slot and its siblings do not move; applyScale instead bakes a factor into the
     * layout values.
     */
    public static void scale(final View v, float scale) {
        v.setScaleX(scale);
        v.setScaleY(scale);
        v.requestLayout();
    }

    /**
     * Freezes every view in the tree at its current measured size, the parent first and then each
     * child.
     */
    public static void applyMeasureRecursive(final View v) {
        applyMeasure(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyMeasureRecursive(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    /**
     * Copies the last measured size into the params as exact pixel values, so later layouts stop
     * resolving MATCH_PARENT or WRAP_CONTENT. Before the first measure pass the measured size is
     * 0, which would collapse the view to 0 x 0.
     */
    public static void applyMeasure(final View v) {
        v.getLayoutParams().width = v.getMeasuredWidth();
        v.getLayoutParams().height = v.getMeasuredHeight();
        v.requestLayout();
    }

    /**
     * Bakes one factor into every view of the tree: params, margins, padding and pivot, plus the
     * text size of each TextView. For example, 1.5 turns a 200 px wide view with 30 px text into
     * one 300 px wide with 45 px text.
     */
    public static void applyScaleRecursive(final View v, float scale) {
        applyScale(v, scale);
        if (v instanceof TextView) {
            applyScaleToFont((TextView) v, scale);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                applyScaleRecursive(((ViewGroup) v).getChildAt(i), scale);
            }
        }
    }

    /**
     * Both reading and writing the size are in pixels, so no density conversion happens between
     * the two calls. Using SP here would reinterpret the pixel value and scale it a second time.
     */
    private static void applyScaleToFont(TextView v, float scale) {
        v.setTextSize(TypedValue.COMPLEX_UNIT_PX, v.getTextSize() * scale);
        v.requestLayout();
    }

    /**
     * Multiplies exact sizes, margins and padding by the factor; the int conversions truncate
     * toward zero, so 101 px at 1.5 gives 151. It then resets the view's own scale to 1, so that a
     * visual scale set earlier is not drawn on top of the new sizes. The pivot is scaled as well,
     * so it keeps its relative position in the resized view.
     */
    public static void applyScale(final View v, float scale) {
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        lp.width *= scale;
        lp.height *= scale;
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLp = (ViewGroup.MarginLayoutParams) lp;
            marginLp.leftMargin *= scale;
            marginLp.topMargin *= scale;
            marginLp.rightMargin *= scale;
            marginLp.bottomMargin *= scale;
        }
        v.setPadding((int) (v.getPaddingLeft() * scale), (int) (v.getPaddingTop() * scale),
                (int) (v.getPaddingRight() * scale), (int) (v.getPaddingBottom() * scale));
        v.setPivotX(v.getPivotX() * scale);
        v.setPivotY(v.getPivotY() * scale);
        v.setScaleX(1);
        v.setScaleY(1);
        v.requestLayout();
    }

    /**
     * Counterpart of applyScale for views in a percent layout: it multiplies the width, height and
     * margin fractions of the parent instead of pixel params, so a widthPercent of 0.5 at 0.8
     * becomes 0.4. The cast throws ClassCastException when the params are of another type. Padding
     * is still in pixels and is scaled as in applyScale.
     */
    public static void applyScaleToPercentLayoutParams(final View v, float scale) {
        PercentLayoutHelper.PercentLayoutParams lp = (PercentLayoutHelper.PercentLayoutParams) v
                .getLayoutParams();

        lp.getPercentLayoutInfo().widthPercent *= scale;
        lp.getPercentLayoutInfo().heightPercent *= scale;

        lp.getPercentLayoutInfo().leftMarginPercent *= scale;
        lp.getPercentLayoutInfo().topMarginPercent *= scale;
        lp.getPercentLayoutInfo().rightMarginPercent *= scale;
        lp.getPercentLayoutInfo().bottomMarginPercent *= scale;

        v.setPadding((int) (v.getPaddingLeft() * scale), (int) (v.getPaddingTop() * scale),
                (int) (v.getPaddingRight() * scale), (int) (v.getPaddingBottom() * scale));
        v.setPivotX(v.getPivotX() * scale);
        v.setPivotY(v.getPivotY() * scale);
        v.setScaleX(1);
        v.setScaleY(1);
        v.requestLayout();
    }

    /**
     * Runs the task once, after the next global layout of the view's tree. The listener removes
     * itself before running the task, so a layout that the task triggers does not run it again.
     * The API 16 check picks the removal method that exists on each platform level.
     */
    public static void singleOnGlobalLayout(View view, final Runnable runnable) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                runnable.run();
            }
        });
    }

    /**
     * Tests a point in screen coordinates, such as raw touch coordinates, against the visible part
     * of the view, after shifting the local visible rect by the view's screen position. For a view
     * at screen (100, 200) showing 50 x 40 pixels, the rect spans 100..150 by 200..240. The point
     * (120, 210) is inside, while (150, 210) is not, because the right and bottom edges are
     * exclusive.
     */
    public static boolean isViewInBounds(View view, int x, int y) {
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getLocalVisibleRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }
}
