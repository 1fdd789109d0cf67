package app.ui;

import android.view.View;

/**
 * Click listener for the alpha fragment's buttons: kind 0 closes the fragment and
 * posts its alpha, any other kind only closes it.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final AlphaFragment owner;

    public DialogButtonListener(AlphaFragment owner, final int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final void onClick(final View v) {
        switch (this.kind) {
            case 0:
                AlphaFragment af = this.owner;
                af.requireFragmentManager().S();
                zg.d_2.b().e(new AlphaSelected(af.lastAlpha));
                break;
            default:
                this.owner.requireFragmentManager().S();
                break;
        }
    }
}
