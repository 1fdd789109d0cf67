/*
 * Handles a click on the widget settings screen, choosing its action by an integer code: code 0
 * completes widget configuration, and any other value opens a dialog.
 */
package app.billing

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.view.View
import app.login.LoginFragment
import app.login.RequestFragmentFactory
import mobi.cylerix.photoweather.features.widget.WeatherShotWidgetProvider
import mobi.cylerix.photoweather.presentation.ui.activities.WidgetSettingsActivity

class WidgetClickHandler(private val activity: WidgetSettingsActivity, private val fragment: Int) :
    Function1<View, Unit> {
    override fun invoke(view: View) {
        when (fragment) {
            // Broadcasts an update for activity.widgetId to WeatherShotWidgetProvider. It then
            // returns RESULT_OK with EXTRA_APPWIDGET_ID, which an app widget configuration
            // activity must do for the widget to be placed, and finishes.
            0 -> {
                run {
                    val intent = Intent(activity.applicationContext,
                        WeatherShotWidgetProvider::class.java)
                    intent.action = AppWidgetManager.ACTION_APPWIDGET_UPDATE
                    intent.putExtra(
                        AppWidgetManager.EXTRA_APPWIDGET_IDS,
                        intArrayOf(activity.widgetId)
                    )
                    activity.sendBroadcast(intent)
                    val resultValue = Intent()
                        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, activity.widgetId)
                    activity.setResult(Activity.RESULT_OK, resultValue)
                    activity.finish()
                }
            }
            else -> {
                // Shows the dialog from RequestFragmentFactory, tagged with LoginFragment's class
                // name.
                RequestFragmentFactory.newInstance()
                    .show(activity.supportFragmentManager, LoginFragment::class.java.name)
            }
        }
    }
}
