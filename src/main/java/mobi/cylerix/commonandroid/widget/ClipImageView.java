package mobi.cylerix.commonandroid.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that clips its image to its padded area. Subclasses set themselves up in onCreate,
 * which every constructor calls.
 */
public class ClipImageView extends AppCompatImageView {

    public ClipImageView(Context context) {
        super(context);
        onCreate(context, null, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        onCreate(context, attrs, 0);
    }

    public ClipImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        onCreate(context, attrs, defStyle);
    }

    protected void onCreate(Context context, AttributeSet attrs, int defStyle) {
        // Done in onCreate so every constructor applies it. Subclasses that override onCreate need
        // to call super to keep the clipping.
        setCropToPadding(true);
    }
}
