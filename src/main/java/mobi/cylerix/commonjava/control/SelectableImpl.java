package mobi.cylerix.commonjava.control;

/**
 * A Selectable that is only its selected flag.
 */
public class SelectableImpl implements Selectable {
    private static final long serialVersionUID = 1L;

    private boolean selected;

    @Override
    public boolean isSelected() {
        return selected;
    }

    @Override
    public void setSelected(boolean selected) {
        // Starts unselected, since a boolean field defaults to false.
        this.selected = selected;
    }
}
