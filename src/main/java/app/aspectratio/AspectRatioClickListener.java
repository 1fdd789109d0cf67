/*
 * Handles the aspect-ratio sheet's button clicks, chosen by the kind passed to the constructor.
 * Both kinds first call S on the fragment's manager. Kind 0 then posts an AspectRatioSelectedEvent
 * with the fragment's default ratio on the default EventBus, and any other kind posts
 * MetersPerSecondConverter(14) instead.
 */
package app.aspectratio;

import app.wrapper.EventBus;
import app.units.MetersPerSecondConverter;

import android.view.View;

public final class AspectRatioClickListener implements View.OnClickListener {

    public final int kind;
    public final AspectRatioFragment fragment;

    /**
     * AspectRatioFragment wires kind 0 to the confirm button and kind 1 to the cancel button.
     */
    public AspectRatioClickListener(AspectRatioFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {

            case 0: {
                AspectRatioFragment fragment = this.fragment;
                fragment.requireFragmentManager().S();
                EventBus.getDefault().post(new AspectRatioSelectedEvent(fragment.defaultAspectRatio));
                break;
            }

            default: {
                AspectRatioFragment fragment = this.fragment;
                fragment.requireFragmentManager().S();
                EventBus.getDefault().post(new MetersPerSecondConverter(14));
                break;
            }
        }
    }
}
