/*
 * Asks for a model refresh and says whether the last known location may be used. The flag travels
 * as an extra on an Intent with the EVENT_REFRESH action.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class RefreshModelEvent extends Event {
    public static final String EVENT_REFRESH = "mobi.cylerix.instaplace.events.RefreshModelEvent.EVENT_REFRESH";
    private boolean useLastKnownLocation;

    public boolean useLastKnownLocation() {
        return useLastKnownLocation;
    }

    public RefreshModelEvent(Intent intent) {
        // Unlike the other flag events, this one defaults to true, so an Intent without the extra
        // still allows the last known location.
        useLastKnownLocation = intent.getBooleanExtra("useLastKnownLocation", true);
    }

    public RefreshModelEvent(boolean useLastKnownLocation) {
        this.useLastKnownLocation = useLastKnownLocation;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_REFRESH);
        intent.putExtra("useLastKnownLocation", useLastKnownLocation);

        return intent;
    }
}
