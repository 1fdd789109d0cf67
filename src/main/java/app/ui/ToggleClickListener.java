/*
 * Click listener that, on every click, hands zg.d_2.b().e a new AdTextView built from its two
 * flags and true.
 */
package app.ui;

import android.view.View;

/**
 * Posts an {@link AdTextView} event carrying both flags when clicked.
 */
public final class ToggleClickListener implements View.OnClickListener {
    /**
     * Both flags are fixed at construction and reused unchanged for every click.
     */
    public final boolean hasPreview;
    public final boolean hasFilter;

    public ToggleClickListener(final boolean hasPreview, final boolean hasFilter) {
        this.hasPreview = hasPreview;
        this.hasFilter = hasFilter;
    }

    @Override
    public final void onClick(final View v) {
        zg.d_2.b().e(new AdTextView(this.hasPreview, this.hasFilter, true));
    }
}
