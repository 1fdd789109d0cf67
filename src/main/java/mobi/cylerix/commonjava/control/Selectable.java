/*
 * Serializable item carrying a selected flag that selection models set.
 */
package mobi.cylerix.commonjava.control;

import java.io.Serializable;

public interface Selectable extends Serializable {

    boolean isSelected();
    void setSelected(boolean selected);
}
