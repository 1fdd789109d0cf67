/*
 * Lists fixed gesture and transform setups. Each enum constant owns one Bundle of flags, built
 * once when the enum is initialized. Readers look keys up by exact string, such as
 * "move_y_enabled". A flag missing from a bundle reads as false through Bundle.getBoolean's
 * default. The Bundle is mutable and shared by every user of its constant, so changing it changes
 * that setup everywhere.
 */
package mobi.cylerix.photoplace.viewpager

import android.os.Bundle
import mobi.cylerix.commonandroid.util.BundleBuilder
import mobi.cylerix.commonjava.math.Vector2

/**
 * Every constant enables the move, rotate and scale gesture detectors. They differ in the extra
 * flags they add.
 */
enum class Config(
        val bundle: Bundle
) {

    /**
     * NONE and ADVANCED_OFF hold the same five flags. They are the only constants with long-press
     * and single-tap, and the only ones without hardware acceleration.
     */
    NONE(BundleBuilder()
            .putBoolean("move_gesture_detector_enabled", true)
            .putBoolean("rotate_gesture_detector_enabled", true)
            .putBoolean("scale_gesture_detector_enabled", true)
            .putBoolean("long_press_enabled", true)
            .putBoolean("single_tap_confirmed_enabled", true)
            .build()),

    /**
     * Enables vertical movement only. It stores a Vector2(0.5, 0.5) under "inner_factor", the only
     * non-boolean entry in any constant.
     */
    MOVE_Y(BundleBuilder()
            .putBoolean("move_gesture_detector_enabled", true)
            .putBoolean("rotate_gesture_detector_enabled", true)
            .putBoolean("scale_gesture_detector_enabled", true)
            .putBoolean("hardware_acceleration_enabled", true)
            .putBoolean("move_y_enabled", true)
            .putSerializable("inner_factor", Vector2(0.5f, 0.5f))
            .build()),

    /**
     * Enables movement on both axes, rotation about Z and both scale flags.
     */
    ADVANCED_ON(BundleBuilder()
            .putBoolean("move_gesture_detector_enabled", true)
            .putBoolean("rotate_gesture_detector_enabled", true)
            .putBoolean("scale_gesture_detector_enabled", true)
            .putBoolean("hardware_acceleration_enabled", true)
            .putBoolean("move_x_enabled", true)
            .putBoolean("move_y_enabled", true)
            .putBoolean("rotate_z_enabled", true)
            .putBoolean("scale_x_enabled", true)
            .putBoolean("scale_Y_enabled", true)
            .build()),

    ADVANCED_OFF(BundleBuilder()
            .putBoolean("move_gesture_detector_enabled", true)
            .putBoolean("rotate_gesture_detector_enabled", true)
            .putBoolean("scale_gesture_detector_enabled", true)
            .putBoolean("long_press_enabled", true)
            .putBoolean("single_tap_confirmed_enabled", true)
            .build()),

    /**
     * Enables rotation about X and Y rather than Z, plus both scale flags.
     */
    ROTATION_XY(BundleBuilder()
            .putBoolean("move_gesture_detector_enabled", true)
            .putBoolean("rotate_gesture_detector_enabled", true)
            .putBoolean("scale_gesture_detector_enabled", true)
            .putBoolean("hardware_acceleration_enabled", true)
            .putBoolean("rotate_x_enabled", true)
            .putBoolean("rotate_y_enabled", true)
            .putBoolean("scale_x_enabled", true)
            .putBoolean("scale_Y_enabled", true)
            .build());
}
