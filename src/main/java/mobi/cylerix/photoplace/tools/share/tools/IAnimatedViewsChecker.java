package mobi.cylerix.photoplace.tools.share.tools;

/**
 * Told when AnimatedViewsChecker has looked through a skin's SVG views.
 */
public interface IAnimatedViewsChecker {

    /**
     * areAnimatedSVGs is true exactly when svgViewsCount is above zero.
     */
    void afterSVGsCheck(boolean areAnimatedSVGs, int svgViewsCount);
}
