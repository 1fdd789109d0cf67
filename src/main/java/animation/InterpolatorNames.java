/*
 * Holds the four interpolator names as one shared static array.
 */
package animation;

public abstract class InterpolatorNames {
    public static final String[] NAMES = {"standard", "accelerate", "decelerate", "linear"};
}
