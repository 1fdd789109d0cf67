/*
 * Rotates two clock hands in the inflated view to the current local time, each pivoting at its
 * bottom-centre and turning over two seconds.
 */
package mobi.cylerix.photoplace.presentation.ui.controller

import android.view.View
import java.util.Calendar
import mobi.cylerix.commonjava.math.Vector2
import mobi.cylerix.photoplace.R

class Watermark32 : LayoutController() {

    override fun setView(view: View) {

        super.setView(view)

        // Posted so the hand sizes are read after layout, when they are no longer zero.
        view.post {

            val hourHand = view.findViewById<View>(R.id.hour_hand)
            val minuteHand = view.findViewById<View>(R.id.minute_hand)

            val vector = Vector2(hourHand.width / 2.0f, hourHand.height.toFloat())
            hourHand.pivotX = vector.x
            hourHand.pivotY = vector.y
            vector.set(minuteHand.width / 2.0f, minuteHand.height.toFloat())
            minuteHand.pivotX = vector.x
            minuteHand.pivotY = vector.y

            hourHand.animate().rotation(calculateHourHandAngle()).setDuration(2000).start()
            minuteHand.animate().rotation(calculateMinuteHandAngle()).setDuration(2000).start()
        }

    }

    private fun calculateHourHandAngle(): Float {
        val calendar = Calendar.getInstance()
        // Calendar.HOUR counts 0 to 11, so at 3:30 this gives 90 + 15 = 105 degrees, letting the
        // hand creep between hour marks.
        return 30.0f * calendar[Calendar.HOUR] + 0.5f * calendar[Calendar.MINUTE]
    }

    private fun calculateMinuteHandAngle(): Float
    {
        val calendar = Calendar.getInstance()
        // At 30 minutes this gives 180 degrees.
        return 6.0f * calendar[Calendar.MINUTE]
    }

}
