package mobi.cylerix.instaplace.events;

import android.content.Intent;

/**
 * The camera surface's new bounds, sent after the surface changed; the receiver reads the extras
 * "left", "top", "width" and "height".
 */
public class SurfaceChangedEvent extends Event {
    public static final String EVENT_SURFACE_CHANGED = "mobi.cylerix.instaplace.events.SurfaceChangedEvent.EVENT_SURFACE_CHANGED";
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public SurfaceChangedEvent(int left, int top, int width, int height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_SURFACE_CHANGED);
        // Extras are put as ints, so the receiver must read them with getIntExtra. Other getters
        // give their default value.
        intent.putExtra("left", left);
        intent.putExtra("top", top);
        intent.putExtra("width", width);
        intent.putExtra("height", height);
        return intent;
    }
}
