/*
 * Returns target area minus a size's pixel area, negative when larger.
 */
package app.mapvideo

import android.util.Size

class AreaDifferenceFunction(private val targetArea: Int) :
    (Size) -> Int {
    override fun invoke(size: Size): Int {
        return targetArea - size.width * size.height
    }
}
