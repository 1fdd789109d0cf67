/*
 * Rotates two clock hands to the current local time over two seconds, like the bottom-pivoted
 * variant but with each pivot raised above the hand's base.
 */
package mobi.cylerix.photoplace.presentation.ui.controller

import android.view.View
import java.util.Calendar
import mobi.cylerix.commonjava.math.Vector2
import mobi.cylerix.photoplace.R

class Watermark53 : LayoutController() {

    override fun setView(view: View) {

        super.setView(view)

        // Posted so the sizes used for the pivots are read after layout.
        view.post {

            val hourHand = view.findViewById<View>(R.id.hour_hand)
            val minuteHand = view.findViewById<View>(R.id.minute_hand)

            // The pivot sits two widths above the bottom edge, so a hand 10 wide and 100 tall
            // turns about (5, 80).
            val vector = Vector2(hourHand.width / 2.0f, hourHand.height - hourHand.width * 2.0f)
            hourHand.pivotX = vector.x
            hourHand.pivotY = vector.y
            vector.set(minuteHand.width / 2.0f, minuteHand.height - minuteHand.width * 2.0f)
            minuteHand.pivotX = vector.x
            minuteHand.pivotY = vector.y

            hourHand.animate().rotation(calculateHourHandAngle()).setDuration(2000).start()
            minuteHand.animate().rotation(calculateMinuteHandAngle()).setDuration(2000).start()
        }
    }

    private fun calculateHourHandAngle(): Float {
        val calendar = Calendar.getInstance()
        // At 9:20 the hour hand reaches 270 + 10 = 280 degrees.
        return 30.0f * calendar[Calendar.HOUR] + 0.5f * calendar[Calendar.MINUTE]
    }

    private fun calculateMinuteHandAngle(): Float {
        val calendar = Calendar.getInstance()
        return 6.0f * calendar[Calendar.MINUTE]
    }

}
