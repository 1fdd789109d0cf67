/*
 * Extends the base layout controller to fill two text views with a countdown to the weekend, read
 * from the device calendar when setView runs.
 */
package mobi.cylerix.photoweather.presentation.ui.controller

import android.view.View
import android.widget.TextView
import app.analytics.AnalyticsCenter
import location.LocationTracker
import mobi.cylerix.photoweather.R
import app.store.Session
import app.store.SettingsStore
import app.store.WeatherIconRepository
import java.util.Calendar

class Watermark63 constructor(
    settings: SettingsStore,
    weatherIconRepository: WeatherIconRepository,
    session: Session,
    analyticsCenter: AnalyticsCenter,
    myLocationManager : LocationTracker
) : LayoutController(
    settings,
    weatherIconRepository,
    session,
    analyticsCenter,
    myLocationManager
) {

    override fun setView(view: View) {
        super.setView(view)

        val calendar = Calendar.getInstance()
        val dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK)
        // Calendar numbers days from SUNDAY = 1 to SATURDAY = 7, so Monday gives 7 - 2 = 5 and
        // Friday gives 1.
        val daysLeft = 7 - dayOfWeek

        val daysText: String
        val dayNameText: String

        // Weekend days show an empty count with "Enjoy" instead, since the subtraction would give
        // 6 on Sunday and 0 on Saturday.
        if (dayOfWeek == Calendar.SUNDAY || dayOfWeek == Calendar.SATURDAY){
            // Weekend
            daysText = ""
            dayNameText = "Enjoy"
        }
        else {
            daysText = "$daysLeft days".toString()
            dayNameText = "till"
        }

        view.findViewById<TextView>(R.id.weekday).text = daysText
        view.findViewById<TextView>(R.id.week_of_year).text = dayNameText

    }
}
