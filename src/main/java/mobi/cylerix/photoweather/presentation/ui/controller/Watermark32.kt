/*
 * Extends the base layout controller so that, after the base setView binds the view, a
 * ScaleToFitRun is queued for that view and this controller.
 */
package mobi.cylerix.photoweather.presentation.ui.controller

import android.view.View
import app.analytics.AnalyticsCenter
import location.LocationTracker
import app.store.Session
import app.store.SettingsStore
import app.store.WeatherIconRepository

class Watermark32 constructor(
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

        // post defers the run to the view's message queue instead of running it inside setView.
        view.post(ScaleToFitRun(view, this))
    }
}
