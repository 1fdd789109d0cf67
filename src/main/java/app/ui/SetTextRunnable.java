package app.ui;

import android.widget.TextView;

/**
 * Sets one of two fixed string resources on a label, chosen by the variant.
 */
public final class SetTextRunnable implements Runnable {
    public final int variant;
    public final TextView label;

    public SetTextRunnable(final TextView label, final int variant) {
        this.variant = variant;
        this.label = label;
    }

    @Override
    public void run() {
        // Only variant 0 gets the first string; every other value, negatives included, gets the
        // second.
        switch (this.variant) {
            case 0:
                this.label.setText(2131951754);
                break;
            default:
                this.label.setText(2131951756);
                break;
        }
    }
}
