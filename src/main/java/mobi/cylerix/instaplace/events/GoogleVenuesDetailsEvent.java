/*
 * Passes a venue reference string inside an Intent with the EVENT_DETAILS action. The Intent
 * constructor reads back the extra that getIntent writes.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class GoogleVenuesDetailsEvent extends Event {
    public static final String EVENT_DETAILS = "mobi.cylerix.instaplace.events.GoogleVenuesDetailsEvent.EVENT_DETAILS";
    private String reference;

    public String reference() {
        return reference;
    }

    public GoogleVenuesDetailsEvent(Intent intent) {
        // getStringExtra returns null when the extra is absent, so reference() can be null.
        reference = intent.getStringExtra("reference");
    }

    public GoogleVenuesDetailsEvent(String reference) {
        this.reference = reference;
    }

    @Override
    public Intent getIntent() {
        Intent intent = new Intent(EVENT_DETAILS);
        intent.putExtra("reference", reference);

        return intent;
    }
}
