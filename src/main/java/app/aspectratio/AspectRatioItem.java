/*
 * Immutable data for one list entry: an icon resource id, a rotation value paired with that icon
 * (90 or 0 in the fragment's list), and the ratio itself.
 */
package app.aspectratio;

import mobi.cylerix.photoplace.viewpager.AspectRatio;

public final class AspectRatioItem {

    public final int rotation;
    public final AspectRatio aspectRatio;
    public final int iconResId;

    public AspectRatioItem(int iconResId, int rotation, AspectRatio aspectRatio) {
        this.rotation = rotation;
        this.aspectRatio = aspectRatio;
        this.iconResId = iconResId;
    }
}
