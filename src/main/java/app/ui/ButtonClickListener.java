package app.ui;

import android.view.View;

import app.weather.BeaufortConverter;

/**
 * Click listener for the rotation fragment's buttons: kind 0 closes the fragment
 * and posts its rotation, any other kind closes it and posts a fixed event.
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final RotationFragment owner;

    public ButtonClickListener(RotationFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0:
                RotationFragment rf = this.owner;
                rf.requireFragmentManager().S();
                zg.d_2.b().e(new ShotEvent(rf.rotation));
                break;
            default:
                this.owner.requireFragmentManager().S();
                // Kind 1 always posts the same event built from 13, whatever the rotation is.
                zg.d_2.b().e(new BeaufortConverter(13));
                break;
        }
    }

}
