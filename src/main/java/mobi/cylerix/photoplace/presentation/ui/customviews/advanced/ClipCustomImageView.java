/*
 * Shows a drawable resource named by a layout attribute inside a clipping image view, loading it
 * through the shared ImageLoader. The onCreate override reads the styled attributes and builds a
 * ResourceImageSource. It then starts the display at once, with a fixed 2048 by 2048 target and
 * both caches bypassed. The constructors only pass their arguments up to ClipImageView.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.imagesource.ResourceImageSource;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.util.ImageSize;

import mobi.cylerix.commonandroid.widget.ClipImageView;
import mobi.cylerix.photoplace.R;

public class ClipCustomImageView extends ClipImageView {
    private ImageSource source;

    // implement compulsory constructors
    public ClipCustomImageView(Context context) {
        super(context);
    }

    public ClipCustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClipCustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onCreate(Context context, AttributeSet attrs, int defStyle) {
        super.onCreate(context, attrs, defStyle);

        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CustomImageView,
                defStyle, 0);
        handleStyledAttributes(attributes);
        // Recycle only after handleStyledAttributes has read the id, because the TypedArray must
        // not be used once it is returned.
        attributes.recycle();
    }

    private void handleStyledAttributes(TypedArray attributes) {
        // A missing source attribute gives a resource id of -1, which is passed to
        // ResourceImageSource unchanged.
        source = new ResourceImageSource(getResources(), attributes.getResourceId(R.styleable.CustomImageView_CustomImageView_source, -1));
        ImageLoadingOptions options = new ImageLoadingOptions.Builder()
                .skipMemoryCache()
                .skipDiskCache()
                .targetSize(new ImageSize(2048, 2048))
                .build();
        ImageLoader.getInstance().display(source, options, this, getResources());
    }
}
