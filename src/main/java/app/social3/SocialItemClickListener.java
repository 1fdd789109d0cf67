/*
 * A click listener that posts a SocialActivityItemEvent carrying the clicked item and its list
 * position to the default EventBus.
 */
package app.social3;

import android.view.View;

import app.events.SocialActivityItemEvent;

import mobi.cylerix.photoweather.features.social.model.SocialActivityItem;

import org.greenrobot.eventbus.EventBus;

public final class SocialItemClickListener implements View.OnClickListener {
    public final SocialActivityItem item;
    public final int position;

    public SocialItemClickListener(SocialActivityItem item, int position) {
        this.item = item;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // The third argument is always true for events from this listener.
        EventBus.getDefault().post(new SocialActivityItemEvent(this.item, this.position, true));
    }
}
