/*
 * One click handler class serves both picker buttons, and the action code given at construction
 * decides which behaviour runs.
 */
package ui.shapepicker;

import android.view.View;

import conversion.ConversionFunction;

public final class ShapeClickListener implements View.OnClickListener {
    public final int action;
    public final ShapePickerFragment owner;

    public ShapeClickListener(ShapePickerFragment owner, int action) {
        this.action = action;
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        // Action 0 is wired to the select button and passes a ShapeSelectedEvent holding the
        // fragment's defaultBackground to zg.d_2.b().e. Any other action, used by the close
        // button, passes ConversionFunction(15) instead. Both first call S() on the fragment
        // manager.
        switch (action) {
            case 0:
                ShapePickerFragment owner = this.owner;
                owner.requireFragmentManager().S();
                zg.d_2.b()
                        .e(new ShapeSelectedEvent(owner.defaultBackground));
                break;
            default:
                ShapePickerFragment owner1 = this.owner;
                owner1.requireFragmentManager().S();
                zg.d_2.b()
                        .e(new ConversionFunction(15));
        }
    }
}
