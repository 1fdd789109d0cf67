/*
 * Sends a location's latitude and longitude to the request method of the activity-scoped
 * DataViewModel. The Context must be a FragmentActivity, or the cast throws ClassCastException.
 * Because the model is scoped to the activity, its fragments share one instance.
 */
package mobi.cylerix.photoplace.helpers

import android.content.Context

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders

import mobi.cylerix.appdal.common.model.LatLng
import mobi.cylerix.photoplace.application.DataViewModel

object NetworkRequestHelper {

    fun requestLocationDetails(context: Context, location: LatLng) {
        val viewModel = ViewModelProviders.of(context as FragmentActivity)
            .get(DataViewModel::class.java)
        // the first parameter of request keeps its default value
        viewModel.request(latitude = location.lat, longitude = location.lng)
    }
}
