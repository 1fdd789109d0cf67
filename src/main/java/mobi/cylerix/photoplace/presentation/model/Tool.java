/*
 * Models one editing tool: its ToolType, an image resource id and a selection flag that callers
 * can set directly or toggle.
 */
package mobi.cylerix.photoplace.presentation.model;

public class Tool {
    private ToolType type;
    /**
     * This stays 0 when the object is built through either of the first two constructors.
     */
    private int imageResId;
    private boolean isSelected;

    public Tool() {}

    public Tool(ToolType type) {
        this.type = type;
    }

    public Tool(ToolType type, int imageResId) {
        this.type = type;
        this.imageResId = imageResId;
    }

    public ToolType getType() {
        return type;
    }

    public void setType(ToolType type) {
        this.type = type;
    }

    public int getImageResId() {
        return imageResId;
    }

    public void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * With no argument, this flips the flag: false becomes true and true becomes false.
     */
    public void setSelected() {
        this.isSelected = !this.isSelected;
    }

    public boolean isSelected() {
        return this.isSelected;
    }

    @Override
    public String toString() {
        // The selection flag is left out of this text.
        return "Tool{" + "type=" + type + ", imageResId=" + imageResId + '}';
    }
}
