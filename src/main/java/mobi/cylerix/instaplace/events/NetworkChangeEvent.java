/*
 * Carries a network-availability flag in an Intent with the EVENT_NETWORK_CHANGE action. The
 * Intent constructor restores the flag that getIntent stored.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class NetworkChangeEvent extends Event {
    public static final String EVENT_NETWORK_CHANGE = "mobi.cylerix.instaplace.events.NetworkChangeEvent.EVENT_NETWORK_CHANGE";
    private boolean isAvailable;

    public boolean isAvailable() {
        return isAvailable;
    }

    public NetworkChangeEvent(Intent intent) {
        // A missing extra is read as the network being unavailable.
        isAvailable = intent.getBooleanExtra("isAvailable", false);
    }

    public NetworkChangeEvent(boolean isAvailable) {
        this.isAvailable = isAvailable;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_NETWORK_CHANGE);
        intent.putExtra("isAvailable", isAvailable);

        return intent;
    }
}
