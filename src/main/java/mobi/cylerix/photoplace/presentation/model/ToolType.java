/*
 * Lists the kinds of editing tool, each tied to a string resource id from the app's R class and
 * read back through getId.
 */
package mobi.cylerix.photoplace.presentation.model;

import mobi.cylerix.photoplace.R;

public enum ToolType {
    RESET (R.string.tool_type_reset),
    TEXT (R.string.tool_type_text),
    CROP (R.string.tool_type_crop),
    RATIO (R.string.tool_type_ratio),
    BACKGROUND (R.string.tool_type_background),
    INVERSE (R.string.tool_type_inverse),
    COLOR (R.string.tool_type_color),
    OPACITY (R.string.tool_type_opacity),
    FILTER (R.string.tool_type_filter),
    PERSPECTIVE (R.string.tool_type_perspective);

    /**
     * Each constant passes its string resource id in here.
     */
    ToolType(int id) {
        this.id = id;
    }

    private int id;

    public int getId() {
        return id;
    }
}
