/*
 * Fills two labels with a weekend countdown based on today's day of the week.
 */
package mobi.cylerix.photoplace.presentation.ui.controller

import android.view.View
import android.widget.TextView
import java.util.Calendar
import mobi.cylerix.photoplace.R

class Watermark63 : LayoutController() {

    override fun setView(view: View) {

        super.setView(view)

        val day = Calendar.getInstance()[Calendar.DAY_OF_WEEK]
        // Saturday and Sunday blank the first label and show a fixed word in the second.
        if (day == Calendar.SUNDAY || day == Calendar.SATURDAY)
        {
            val a = view.findViewById<TextView>(R.id.a)
            a.text = ""
            val b = view.findViewById<TextView>(R.id.b)
            b.text = "Enjoy"
        }
        else
        {
            val a = view.findViewById<TextView>(R.id.a)
            // DAY_OF_WEEK runs from Sunday as 1 to Saturday as 7, so Monday (2) gives "5 days".
            a.text = "${7 - day} days"
            val b = view.findViewById<TextView>(R.id.b)
            b.text = "till"
        }
    }
}
