/*
 * Shows a drawable resource named by a layout attribute in an AppCompatImageView, loading it
 * through the shared ImageLoader at a size matched to the view. Each constructor calls onCreate,
 * which stores a ResourceImageSource built from the styled attributes. onCreate then posts a task
 * to the view's message queue, so the size is read later instead of during construction, when
 * width and height are still 0. That task displays the source with the memory and disk caches
 * skipped.
 */
package mobi.cylerix.photoplace.presentation.ui.customviews.advanced;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.examples.imageloaderlibrary.ImageLoader;
import com.examples.imageloaderlibrary.imagesource.ImageSource;
import com.examples.imageloaderlibrary.imagesource.ResourceImageSource;
import com.examples.imageloaderlibrary.task.ImageLoadingOptions;
import com.examples.imageloaderlibrary.util.ImageSize;

import mobi.cylerix.photoplace.R;

public class CustomImageView extends AppCompatImageView {
    private ImageSource source;

    // implement compulsory constructors
    public CustomImageView(Context context) {
        super(context);
        onCreate(context, null, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle);
    }

    private void onCreate(Context context, AttributeSet attrs, int defStyle) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.CustomImageView,
                defStyle, 0);
        handleStyledAttributes(attributes);
        attributes.recycle();

        post(new Runnable() {
            @Override
            public void run() {
                // The target is a square taken from the larger side, so a 300 by 500 view asks for
                // 500 by 500. If the view still has no size, this is 0.
                int size = Math.max(getWidth(), getHeight());
                ImageSize targetSize = new ImageSize(size, size);
                ImageLoadingOptions options = new ImageLoadingOptions.Builder()
                        .skipMemoryCache()
                        .skipDiskCache()
                        .targetSize(targetSize)
                        .build();
                ImageLoader.getInstance().display(source, options, CustomImageView.this, getResources());
            }
        });
    }

    private void handleStyledAttributes(TypedArray attributes) {
        // The id is -1 when the source attribute is absent, and it is passed to
        // ResourceImageSource unchanged.
        source = new ResourceImageSource(getResources(), attributes.getResourceId(R.styleable.CustomImageView_CustomImageView_source, -1));
    }
}
