package app.ui;

/**
 * Back-press callback that posts an {@link AdTextView} event carrying both flags.
 */
public final class ShotBackPressCallback extends g.o_2 {
    public final boolean hasPreview;
    public final boolean hasFilter;

    public ShotBackPressCallback(final boolean hasPreview, final boolean hasFilter) {
        super(true);
        this.hasPreview = hasPreview;
        this.hasFilter = hasFilter;
    }

    @Override
    public final void b() {
        zg.d_2.b().e(new AdTextView(this.hasPreview, this.hasFilter, true));
    }
}
