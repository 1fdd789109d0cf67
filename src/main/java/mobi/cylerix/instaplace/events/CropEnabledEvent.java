/*
 * Carries a single crop on/off flag inside an Intent with the EVENT_CROP action. The Intent
 * constructor rebuilds the flag that getIntent stored.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class CropEnabledEvent extends Event {
    public static final String EVENT_CROP = "mobi.cylerix.instaplace.events.CropEnabledEvent.EVENT_CROP";
    private boolean isEnabled;

    public CropEnabledEvent(boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public CropEnabledEvent(Intent intent) {
        // An Intent without the extra counts as crop disabled.
        isEnabled = intent.getBooleanExtra("isEnabled", false);
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_CROP);
        intent.putExtra("isEnabled", isEnabled);
        return intent;
    }

    public boolean isEnabled() {
        return isEnabled;
    }
}
