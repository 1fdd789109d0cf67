/*
 * Holds a sticker's transform, starting at the origin with no rotation and unit scale; gesture
 * code changes the vectors in place.
 */
package mobi.cylerix.photoplace.fragments.stickers.touch

import java.io.Serializable
import mobi.cylerix.commonjava.math.Vector2
import mobi.cylerix.commonjava.math.Vector3

/**
 * Simple position, rotation and scale state.
 */
class Transform : Serializable {

    val position: Vector2 = Vector2(0f, 0f)
    val rotation: Vector3 = Vector3(0f, 0f, 0f)
    val scale: Vector2 = Vector2(1f, 1f)

}
