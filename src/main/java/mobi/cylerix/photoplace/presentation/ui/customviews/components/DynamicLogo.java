/*
 * Keeps a logo child pinned to whichever of this frame's four corners is least in the way of
 * another view, and shows or hides two optional logos according to app settings. onSizeChanged
 * records the frame's own bounds, and the target's layout listener then builds four corner
 * rectangles of the target's size inside those bounds, each mapped to a gravity. Callers pass a
 * moving view to update, which checks that view's bounds against the corners and switches the
 * target's gravity with an animated transition when the chosen corner changes. updateVisibility
 * reads Settings from the application and loads a custom logo image asynchronously.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.PictureDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.transition.TransitionManager;

import com.examples.imageloaderlibrary.BitmapImage;
import com.examples.imageloaderlibrary.Image;
import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.VectorImage;
import com.examples.imageloaderlibrary.imagesource.ContentResolverImageSource;
import com.examples.imageloaderlibrary.listener.SimpleImageLoadingListener;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobi.cylerix.commonjava.base.Refreshable;
import mobi.cylerix.commonjava.math.Rectangle;
import mobi.cylerix.photoplace.R;
import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.Settings;

public class DynamicLogo extends FrameLayout implements Refreshable {

    /**
     * Scratch rect reused by every getHitRect call in this class; its contents are only meaningful
     * directly after such a call.
     */
    private final Rect outRect = new Rect();

    /**
     * Bounds of the view last passed to update, overwritten on each call instead of allocating a
     * new rectangle.
     */
    private final Rectangle impulse = new Rectangle();

    /**
     * Corners not touched by the current impulse, rebuilt on each internalUpdate in hostList
     * order.
     */
    private final List<Rectangle> notOverlappingRectangleList = new ArrayList<>();

    private final List<Rectangle> overlappingRectangleList = new ArrayList<>();

    /**
     * The logo that gets moved between corners; null when the inflated layout has no target_logo
     * descendant, in which case no corners are ever built.
     */
    private View target;

    private View weatherShotLogo;

    private ImageView customLogo;

    /**
     * This frame's own bounds, set in onSizeChanged; the corner positions are computed from its
     * width and height, so they rely on a size change having happened first.
     */
    private final Rectangle myHitRect = new Rectangle();

    /**
     * Candidate corners of the target's size; empty until the target has been laid out once, and
     * update does nothing until then.
     */
    private final List<Rectangle> hostList = new ArrayList<>();

    /**
     * Gravity for each corner rectangle, looked up with the same instance that internalUpdate
     * picks from hostList.
     */
    private final Map<Rectangle, Integer> gravityMap = new HashMap<>();

    public DynamicLogo(@NonNull final Context context) {
        super(context);
        onCreate(context, null, 0, 0);
    }

    public DynamicLogo(@NonNull final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0, 0);
    }

    public DynamicLogo(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        onCreate(context, attrs, defStyleAttr, 0);
    }

    public DynamicLogo(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        onCreate(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shared by all four constructors; the styled attributes are recycled right after handling, so
     * they must not be kept past handleStylesAttributes.
     */
    private void onCreate(@NonNull final Context context, final AttributeSet attrs, final int defStyleAttr, final int defStyleRes) {
        final TypedArray styledAttributes = context.obtainStyledAttributes(attrs, R.styleable.ActionBar, defStyleAttr, defStyleRes);
        handleStylesAttributes(styledAttributes);
        styledAttributes.recycle();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children are looked up only after inflation; each may be missing and is null-checked
        // before use.
        target = findViewById(R.id.target_logo);
        weatherShotLogo = findViewById(R.id.weathershot_logo);
        customLogo = findViewById(R.id.custom_logo);

        if (target != null) {
            // Each time the target is laid out, the corners are rebuilt from its current size so a
            // resized logo still sits flush in every corner.
            target.addOnLayoutChangeListener(new OnLayoutChangeListener() {

                @Override
                public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    view.getHitRect(outRect);

                    final Rectangle rectangle = new Rectangle();

                    rectangle.set(outRect.left, outRect.top, outRect.width(), outRect.height());

                    // Corners are in this frame's coordinates: with a 1080x1920 frame and a
                    // 200x100 target, top-start is at (0,0), top-end at (880,0), bottom-end at
                    // (880,1820) and bottom-start at (0,1820).
                    Rectangle rectangle1 = new Rectangle(0, 0, rectangle.width, rectangle.height);

                    Rectangle rectangle2 = new Rectangle(myHitRect.width - rectangle.width, 0, rectangle.width, rectangle.height);

                    Rectangle rectangle3 = new Rectangle(myHitRect.width - rectangle.width, myHitRect.height - rectangle.height, rectangle.width, rectangle.height);

                    Rectangle rectangle4 = new Rectangle(0, myHitRect.height - rectangle.height, rectangle.width, rectangle.height);

                    // Insertion order decides which free corner wins: top-end, then bottom-end,
                    // top-start, bottom-start.
                    hostList.clear();
                    hostList.add(rectangle2);
                    hostList.add(rectangle3);
                    hostList.add(rectangle1);
                    hostList.add(rectangle4);

                    gravityMap.put(rectangle1, Gravity.TOP | Gravity.START);
                    gravityMap.put(rectangle4, Gravity.BOTTOM | Gravity.START);
                    gravityMap.put(rectangle2, Gravity.TOP | Gravity.END);
                    gravityMap.put(rectangle3, Gravity.BOTTOM | Gravity.END);
                }
            });
        }

        // Applied once at inflation so the logos match the saved settings before any refresh.
        updateVisibility();
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // getHitRect gives this frame's bounds in its parent's coordinates; only the width and
        // height are used for the corners.
        getHitRect(outRect);
        myHitRect.set(outRect.left, outRect.top, outRect.width(), outRect.height());
    }

    public void update(final View view) {
        // The given view's bounds are taken in the coordinates of its own parent and compared as
        // they are with the corner rectangles.
        view.getHitRect(outRect);

        impulse.set(outRect.left, outRect.top, outRect.width(), outRect.height());

        internalUpdate(impulse);
    }

    public void updateVisibility() {
        // Without the app's own Application class nothing is changed, leaving both logos as
        // inflated.
        if (getContext().getApplicationContext() instanceof PhotoPlaceApplication) {

            Settings settings = ((PhotoPlaceApplication) getContext().getApplicationContext()).getSettings();

            if (weatherShotLogo != null) {
                if (settings.isWeatherShotLogoEnabled()) {
                    weatherShotLogo.setVisibility(View.VISIBLE);
                } else {
                    weatherShotLogo.setVisibility(View.GONE);
                }
            }

            if (customLogo != null) {
                if (settings.isCustomLogoEnabled()) {
                    // An enabled custom logo with an empty stored URI is hidden rather than
                    // loaded.
                    String customLogoUri = settings.getCustomLogo();
                    if (!customLogoUri.isEmpty()) {
                        Uri uri = Uri.parse(customLogoUri);

                        ContentResolverImageSource imageSource = new ContentResolverImageSource(getContext()
                                .getContentResolver(), uri);
                        // Both caches are skipped, so each call reads the image from the content
                        // resolver again.
                        ImageLoadingOptions options = new ImageLoadingOptions.Builder()
                                .skipDiskCache()
                                .skipMemoryCache()
                                .config(Bitmap.Config.ARGB_8888)
                                .build();
                        // Loading runs on the AsyncTask thread pool; until it completes,
                        // customLogo keeps whatever image and visibility it had, and a result that
                        // is neither a bitmap nor a vector image changes nothing.
                        ImageLoader.getInstance().load(imageSource, options, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(final Image loadedImage) {
                                if (loadedImage instanceof BitmapImage) {
                                    customLogo.setImageBitmap(((BitmapImage) loadedImage).getImageObject());
                                    customLogo.setVisibility(View.VISIBLE);
                                } else if (loadedImage instanceof VectorImage) {
                                    PictureDrawable pictureDrawable = new PictureDrawable(((VectorImage) loadedImage).getImageObject());
                                    customLogo.setImageDrawable(pictureDrawable);
                                    customLogo.setVisibility(View.VISIBLE);
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    } else {
                        customLogo.setVisibility(View.GONE);
                    }
                } else {
                    customLogo.setVisibility(View.GONE);
                }
            }
        }
    }

    private void internalUpdate(final Rectangle rectangle) {
        // No corners exist before the target's first layout, so there is nothing to choose from.
        if (hostList.size() <= 0) {
            return;
        }

        notOverlappingRectangleList.clear();
        overlappingRectangleList.clear();

        // Each corner is tested against the impulse; a corner counts as free only when the two do
        // not overlap at all.
        for (final Rectangle host : hostList) {
            if (rectangle.overlaps(host)) {
                overlappingRectangleList.add(host);
            } else {
                notOverlappingRectangleList.add(host);
            }
        }

        // Prefer the first free corner, otherwise the corner that is covered the least.
        Rectangle result;

        if (notOverlappingRectangleList.size() > 0) {
            result = notOverlappingRectangleList.get(0);
        } else {
            result = overlappingRectangleList.get(0);
            // Strict less-than keeps the earlier corner in hostList order when two corners tie.
            float currentFactor = rectangle.intersectionFactor(result);
            for (int i = 1; i < overlappingRectangleList.size(); i++) {
                Rectangle item = overlappingRectangleList.get(i);
                float factor = rectangle.intersectionFactor(item);
                if (factor < currentFactor) {
                    currentFactor = factor;
                    result = item;
                }
            }
        }

        // Gravity is only rewritten when it differs, so repeated updates with the same outcome
        // trigger no transition or relayout.
        Integer gravity = gravityMap.get(result);
        LayoutParams layoutParams = (LayoutParams) target.getLayoutParams();
        if (layoutParams.gravity != gravity) {
            // The transition is started on the target's parent before the gravity change so the
            // move between corners is animated.
            TransitionManager.beginDelayedTransition((ViewGroup) target.getParent());
            layoutParams.gravity = gravity;
            target.requestLayout();
        }
    }

    @Override
    public void refresh() {
        // Refreshing only re-applies the logo settings; corner placement changes only through
        // update.
        updateVisibility();
    }

    private void handleStylesAttributes(final TypedArray styledAttributes) {
    }
}
