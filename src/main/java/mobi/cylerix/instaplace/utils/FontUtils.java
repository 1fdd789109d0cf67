/*
 * Gives the typefaces used to draw the labels. A typeface loaded from an asset file is cached by
 * its file name for the life of the process, so it is loaded at most once. A typeface taken from a
 * system family or constant is built again on each call and is not cached.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * The skins' typefaces, each made once. Those whose font file the app names (the files that SkinsUtils loads, under
 * assets/fonts) come from that file; the others from the system's font family nearest to them.
 */
public final class FontUtils {

    /**
     * Keyed by the file name passed to fromAsset, which is also the name under fonts/.
     */
    private static final Map<String, Typeface> sTypefaces = new HashMap<String, Typeface>();

    private FontUtils() {
    }

    /**
     * The check and the insert run under the class lock, so two threads asking for the same
     * typeface at the same moment do not both load it.
     */
    private static synchronized Typeface fromAsset(Context context, String name) {
        Typeface typeface = sTypefaces.get(name);
        if (typeface == null) {
            // createFromAsset throws when the file can't be found or read. Nothing is cached then,
            // so the next call tries again.
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name);
            sTypefaces.put(name, typeface);
        }
        return typeface;
    }

    public static Typeface getAppleChanceryTypeface(Context context) {
        // Typeface.create with a family name gives the platform's default typeface when no family
        // has that name.
        return Typeface.create("cursive", Typeface.NORMAL);
    }

    public static Typeface getAvenirTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getAvenirNextTypeface(Context context) {
        return Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    public static Typeface getBlackout2AMTypeface(Context context) {
        return fromAsset(context, "Blackout-2am.ttf");
    }

    public static Typeface getDigitalDreamTypeface(Context context) {
        // A platform constant, shared and never loaded.
        return Typeface.MONOSPACE;
    }

    public static Typeface getDinProCondBlackTypeface(Context context) {
        return fromAsset(context, "DINPro-CondBlack.otf");
    }

    public static Typeface getDinProCondBoldTypeface(Context context) {
        return fromAsset(context, "DINPro-CondBold.otf");
    }

    public static Typeface getDinProCondLightTypeface(Context context) {
        return fromAsset(context, "DINPro-CondLight.otf");
    }

    public static Typeface getDinProCondMediumTypeface(Context context) {
        return fromAsset(context, "DINPro-CondMedium.otf");
    }

    public static Typeface getFFDinProBlackTypeface(Context context) {
        return Typeface.create("sans-serif-black", Typeface.NORMAL);
    }

    public static Typeface getFFDinProBoldTypeface(Context context) {
        return fromAsset(context, "FF_DIN_Pro_Bold.otf");
    }

    public static Typeface getFFDinProLightTypeface(Context context) {
        return fromAsset(context, "FF_DIN_Pro_Light.otf");
    }

    public static Typeface getFaktosOutlineTypeface(Context context) {
        return fromAsset(context, "FaktosOutline.ttf");
    }

    public static Typeface getGeorgiaItalicTypeface(Context context) {
        // Built from the serif family with the italic style applied.
        return Typeface.create(Typeface.SERIF, Typeface.ITALIC);
    }

    public static Typeface getHelveticaLightTypeface(Context context) {
        // The space belongs to the file name, and the cache key uses the same name.
        return fromAsset(context, "Helvetica Light.ttf");
    }

    public static Typeface getHeuristicaItalicTypeface(Context context) {
        return fromAsset(context, "Heuristica-Italic.otf");
    }

    public static Typeface getLobster13Typeface(Context context) {
        return fromAsset(context, "Lobster_1.3.otf");
    }

    public static Typeface getRobotoLightTypeface(Context context) {
        return fromAsset(context, "Roboto-Light.ttf");
    }

    public static Typeface getRobotoThinTypeface(Context context) {
        return fromAsset(context, "Roboto-Thin.ttf");
    }

    public static Typeface getSixCapsTypeface(Context context) {
        return fromAsset(context, "SixCaps.ttf");
    }
}
