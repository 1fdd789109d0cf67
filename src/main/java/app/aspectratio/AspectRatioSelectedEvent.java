/*
 * Immutable event holding the chosen aspect ratio; the confirm click posts it on the default
 * EventBus.
 */
package app.aspectratio;

import mobi.cylerix.photoplace.viewpager.AspectRatio;

public final class AspectRatioSelectedEvent {

    public final AspectRatio aspectRatio;

    public AspectRatioSelectedEvent(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
    }
}
