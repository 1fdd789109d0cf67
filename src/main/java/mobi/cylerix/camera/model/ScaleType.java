package mobi.cylerix.camera.model;

/**
 * Scaling applied when fitting the output.
 */
public enum ScaleType {
    NONE,
    DOWN,       // scale down
    UP          // scale up
}
