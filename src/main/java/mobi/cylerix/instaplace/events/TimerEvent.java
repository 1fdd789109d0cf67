/*
 * A tick event with no payload; its Intent holds only the EVENT_TICK action, so receivers match on
 * the action alone.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public class TimerEvent extends Event {
    public static final String EVENT_TICK = "mobi.cylerix.instaplace.events.TimerEvent.EVENT_TICK";

    @Override
    public Intent getIntent() {
        return new Intent(EVENT_TICK);
    }
}
