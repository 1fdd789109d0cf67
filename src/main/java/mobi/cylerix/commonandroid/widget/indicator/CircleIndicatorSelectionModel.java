/*
 * Fixes SingleSelectionModel to SelectableImpl items, matching the model type that CircleIndicator
 * accepts, and adds no behaviour.
 */
package mobi.cylerix.commonandroid.widget.indicator;

import mobi.cylerix.commonjava.control.SelectableImpl;
import mobi.cylerix.commonjava.control.SingleSelectionModel;

public class CircleIndicatorSelectionModel extends SingleSelectionModel<SelectableImpl> {
    public CircleIndicatorSelectionModel() {
        super();
    }
}
