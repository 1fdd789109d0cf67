/*
 * Extends the base layout controller to load an image into the layout's image view when the
 * arguments carry a "path" entry.
 */
package mobi.cylerix.photoweather.presentation.ui.controller

import android.view.View
import android.widget.ImageView
import app.analytics.AnalyticsCenter
import com.bumptech.glide.Glide
import location.LocationTracker
import mobi.cylerix.photoweather.R
import app.store.Session
import app.store.SettingsStore
import app.store.WeatherIconRepository
import util.MapUtils

class Watermark44 constructor(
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

        // Null arguments or a missing "path" key leave the image view untouched.
        arguments?.apply {
            if (containsKey("path")) {
                var path = MapUtils.getValue("path", this).toString()

                if (path.startsWith("@assets/")) {
                    val cleanPath = path.removePrefix("@assets/")
                    path = "file:///android_asset/$cleanPath"
                }

                // Glide loads asynchronously, so the image can appear after setView has returned.
                view.findViewById<ImageView>(R.id.image).apply {
                    Glide.with(view).load(path).into(this)
                }
            }
        }
    }
}
