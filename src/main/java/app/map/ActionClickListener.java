/*
 * Maps a click to an event chosen by the constructor's type and posts it on the shared event bus,
 * so subscribers elsewhere decide what happens next.
 */
package app.map;

import android.view.View;

import app.event.EditorMode;
import app.event.EditorOpenEvent;
import app.event.NavigateEvent;
import app.event.OpenSocialEvent;
import app.event.SignOutRequestEvent;
import app.wrapper.EventBus;

public final class ActionClickListener implements View.OnClickListener {

    public final int type;

    public ActionClickListener(int i) {
        this.type = i;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.type) {

            case 0:
                EventBus.getDefault().post(new OpenSocialEvent());
                return;
            case 1:
                EventBus.getDefault().post(new SignOutRequestEvent());
                return;

            case 2:
                EventBus.getDefault().post(new SignOutRequestEvent());
                return;

            case 3:
                EventBus.getDefault().post(new EditorOpenEvent(EditorMode.SOCIAL, true));
                return;


            // Types outside 0 to 3 disable the view first, so it takes no further clicks, and post
            // the navigation sticky, so a subscriber that registers later still receives it.
            default:
                view.setEnabled(false);
                EventBus.getDefault().postSticky(new NavigateEvent(0, 3));
                return;
        }
    }
}
