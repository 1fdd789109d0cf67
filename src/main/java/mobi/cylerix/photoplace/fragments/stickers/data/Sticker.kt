/*
 * Holds a placed sticker's rotation, layout id, attributes, position biases and scale.
 */
package mobi.cylerix.photoplace.fragments.stickers.data

import java.io.Serializable
import java.util.LinkedHashMap
import mobi.cylerix.commonjava.math.Vector2

open class Sticker : Serializable, Cloneable {
    /**
     * Degrees converted to radians, so 0 degrees gives 0.
     */
    var rotation = 0 / 180.0f * Math.PI.toFloat()
    var layoutId = -1
    var attributes: MutableMap<String, String> = LinkedHashMap()
    var horizontalBias = 0.5f
    var verticalBias = 0.5f
    var scale = Vector2(1.0f, 1.0f)

    /**
     * super.clone is shallow, so the copy shares the attributes map and scale vector with the
     * original.
     */
    public override fun clone(): Any {
        return super.clone()
    }

}
