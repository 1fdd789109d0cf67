/*
 * Enumerates the editor's tools, each constant carrying a string resource id given to its
 * constructor.
 */
package imageeditor.tools;

import mobi.cylerix.photowheater.R;

public enum ToolType {
    RESET(R.string.reset),
    TEXT(R.string.text),
    CROP(R.string.crop),
    RATIO(R.string.aspect_ratio),
    BACKGROUND(R.string.background),
    INVERSE(R.string.inverse),
    COLOR(R.string.color_correction),
    OPACITY(R.string.opacity),
    FILTER(R.string.filter),
    PERSPECTIVE(R.string.perspective),
    MIRROR(R.string.tool_mirror),
    ROTATION(R.string.rotation),
    PARTICLE(R.string.particle),
    ANIM_SNOW_FAIRY(R.string.snow_fairy),
    ANIM_SNOW_FLUFFY(R.string.snow_fluffy),
    ANIM_RAIN(R.string.rain),
    ANIM_MIST(R.string.mist),
    DONE(R.string.done);
    
    /**
     * The string resource id passed to this constant's constructor; final, so it is set once when
     * the enum initializes.
     */
    public final int resId;

    private ToolType(int i) {
        this.resId = i;
    }
}
