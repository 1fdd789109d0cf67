/*
 * Wraps an int visibility value for the camera filter in an Intent with this class's EVENT_VISIBLE
 * action. The Intent constructor reverses getIntent.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class CameraFilterVisibilityEvent extends Event {
    public static final String EVENT_VISIBLE = "mobi.cylerix.instaplace.events.CameraFilterVisibilityEvent.EVENT_VISIBLE";
    private int visibility;

    public int visibility()
    {
        return this.visibility;
    }

    public CameraFilterVisibilityEvent(Intent intent)
    {
        // If the extra is absent, the value reads as 0.
        visibility = intent.getIntExtra("visibility", 0);
    }

    public CameraFilterVisibilityEvent(int visibility) {
        this.visibility = visibility;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_VISIBLE);
        intent.putExtra("visibility", visibility);

        return intent;
    }
}
