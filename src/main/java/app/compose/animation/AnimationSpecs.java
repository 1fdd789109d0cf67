/*
 * Three shared TweenSpec constants, built once when the class loads. One uses linear easing, and
 * the other two share a single CubicBezierEasing; their first arguments are 120, 150 and 120.
 */
package app.compose.animation;

import app.compose.motion.TweenSpec;
import app.compose.motion.CubicBezierEasing;
import app.compose.motion.Easings;

public abstract class AnimationSpecs {

    public static final TweenSpec shortLinearSpec;
    public static final TweenSpec longEasedSpec;
    public static final TweenSpec shortEasedSpec;

    static {
        CubicBezierEasing easing = new CubicBezierEasing(0.4f, 0.0f, 0.6f);
        shortLinearSpec = new TweenSpec(120, Easings.linear, 2);
        longEasedSpec = new TweenSpec(150, easing, 2);
        shortEasedSpec = new TweenSpec(120, easing, 2);
    }
}
