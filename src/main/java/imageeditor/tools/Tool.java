/*
 * Immutable pairing of a tool type with an image resource id; toString prints both fields.
 */
package imageeditor.tools;

public final class Tool {
    public final int imageResId;
    public final ToolType type;

    public Tool(ToolType toolType, int i) {
        this.type = toolType;
        this.imageResId = i;
    }

    @Override
    public final String toString() {
        return "Tool{type=" + this.type + ", imageResId=" + this.imageResId + '}';
    }
}
