/*
 * Carries whether the app is in offline mode, packed into an Intent with the EVENT_OFFLINE_MODE
 * action. The Intent constructor restores the flag that getIntent stored.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class OfflineModeEvent extends Event {
    public static final String EVENT_OFFLINE_MODE = "mobi.cylerix.instaplace.events.OfflineModeEvent.EVENT_OFFLINE_MODE";
    private boolean isInOfflineMode;

    public boolean isInOfflineMode() {
        return isInOfflineMode;
    }

    public OfflineModeEvent(Intent intent) {
        // A missing extra is read as not being in offline mode.
        isInOfflineMode = intent.getBooleanExtra("isInOfflineMode", false);
    }

    public OfflineModeEvent(boolean isInOfflineMode) {
        this.isInOfflineMode = isInOfflineMode;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_OFFLINE_MODE);
        intent.putExtra("isInOfflineMode", isInOfflineMode);

        return intent;
    }
}
