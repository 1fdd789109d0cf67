/*
 * An event with no payload; getIntent returns an Intent that holds only the unlock action, so
 * receivers react to the action by itself.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class UnlockFacebookEvent extends Event {
    public static final String EVENT_UNLOCK_FACEBOOK_SKIN = "mobi.cylerix.instaplace.events.UnlockFacebookEvent.UNLOCK_SKIN";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_UNLOCK_FACEBOOK_SKIN);
    }
}
