/*
 * Base type for app events; each subclass packs itself into an Intent.
 */
package mobi.cylerix.instaplace.events;

import android.content.Intent;

public abstract class Event {
    public abstract Intent getIntent();
}
