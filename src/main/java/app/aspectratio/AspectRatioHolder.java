/*
 * Immutable holder that wraps a single AspectRatioItem and adds no behavior.
 */
package app.aspectratio;

public final class AspectRatioHolder {

    public final AspectRatioItem item;

    public AspectRatioHolder(AspectRatioItem item) {
        this.item = item;
    }

}
