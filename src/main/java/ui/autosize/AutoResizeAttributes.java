/*
 * Reads the auto-resize styled attributes for an AutoResizeTextView once, when constructed, from
 * the XML attribute set, the default style attribute and the style resource. Sizing, padding,
 * font, shadow, color and text values are kept in fields for the caller. The capitalization flag,
 * capitalization mode and text scale factor are written straight onto the view that is passed in.
 */
package ui.autosize;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import attrs.StyleableAttrs;
import textformat.CapitalizationMode;

import mobi.cylerix.commonandroid.widget.AutoResizeTextView;

public final class AutoResizeAttributes {
    public final boolean autoSize;
    public float minTextSize;
    public float maxTextSize;
    public final float sizeStep;
    public final float sizeMultiplier;
    public final float paddingStart;
    public final float paddingEnd;
    public String fontPath;
    public final float shadowRadius;
    public final float shadowDx;
    public final float shadowDy;
    public final int textColor;
    public String text;
    public String fontFamily;

    public AutoResizeAttributes(AutoResizeTextView autoResizeTextView, Context context, AttributeSet attributeSet, int n, int n2) {
        this.text = "";
        this.fontFamily = "";
        // n and n2 go in as the default style attribute and default style resource, so values
        // absent from the XML are looked up there before the literal fallbacks below apply.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, StyleableAttrs.autoResizeAttrs, n, n2);
        this.autoSize = typedArray.getBoolean((int)6, (boolean)true);
        // An absent size leaves the Integer.MIN_VALUE or Integer.MAX_VALUE sentinel, converted to
        // float, so an unset bound leaves that end of the range open.
        this.minTextSize = typedArray.getDimensionPixelSize((int)7, (int)Integer.MIN_VALUE);
        this.maxTextSize = typedArray.getDimensionPixelSize((int)4, (int)Integer.MAX_VALUE);
        this.sizeStep = typedArray.getFloat((int)8, 0.0f);
        this.sizeMultiplier = typedArray.getFloat((int)5, 1.0f);
        this.paddingStart = typedArray.getFloat((int)15, 0.0f);
        this.paddingEnd = typedArray.getFloat((int)16, 0.0f);
        if (typedArray.hasValue((int)1)) {
            this.fontPath = typedArray.getString((int)1);
        }
        autoResizeTextView.capitalize = typedArray.getBoolean((int)2, false);
        if (typedArray.hasValue((int)0)) {
            // The stored integer is used as an index into CapitalizationMode.values(), so a value
            // outside that range throws ArrayIndexOutOfBoundsException.
            autoResizeTextView.capitalizationMode = CapitalizationMode.values()[typedArray.getInt((int)0, (int)0)];
        }
        // Passing the view's current factor as the default leaves it unchanged when the attribute
        // is absent.
        autoResizeTextView.textScaleFactor = typedArray.getFloat((int)3, autoResizeTextView.textScaleFactor);
        this.shadowRadius = typedArray.getFloat((int)13, 0.0f);
        this.shadowDx = typedArray.getFloat((int)11, 0.0f);
        this.shadowDy = typedArray.getFloat((int)12, 0.0f);
        this.textColor = typedArray.getColor((int)10, 0);
        if (typedArray.hasValue((int)9)) {
            this.text = typedArray.getString((int)9);
        }
        if (typedArray.hasValue((int)14)) {
            this.fontFamily = typedArray.getString((int)14);
        }
        // Recycling comes only after every read, because the TypedArray must not be used once it
        // is recycled.
        typedArray.recycle();
    }
}
