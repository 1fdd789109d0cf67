/*
 * Looks up nearby places through the Facebook Places API for a pair of coordinates. fetch builds a
 * current-place request and hands a PlaceSearchRequestCallback to PlaceManager. When the request
 * is ready, that same object registers itself as the GraphRequest callback and runs the request
 * asynchronously. onCompleted turns the JSON response into PlaceData entries and passes them, with
 * the request code, to the caller's callback. Results arrive only through that callback, and it is
 * never called on a location error or on any parsing failure.
 */
package mobi.cylerix.photoplace.data.places.datasources

import android.location.Location

import com.facebook.GraphRequest
import com.facebook.GraphResponse
import com.facebook.places.PlaceManager
import com.facebook.places.model.CurrentPlaceRequestParams

import mobi.cylerix.photoplace.data.places.PlaceData

class FacebookRemoteDataSource : RemoteDataSource {

    override suspend fun fetch(
        requestCode: String,
        latitude: Double,
        longitude: Double,
        callback: (key: String, places: List<PlaceData>) -> Unit) {

        PlaceManager.newCurrentPlaceRequest(CurrentPlaceRequestParams.Builder()
            .setMinConfidenceLevel(CurrentPlaceRequestParams.ConfidenceLevel.LOW)
            .setLocation(Location("mock").also {
                it.latitude = latitude
                it.longitude = longitude
            })
            .setLimit(16)
            .addField("name")
            .addField("category_list")
            .addField("location")
            .build(),
            PlaceSearchRequestCallback(requestCode, callback)
        )
    }

    private class PlaceSearchRequestCallback(
        val requestCode: String = "default",
        val callback: (key: String, places: List<PlaceData>) -> Unit
    ) :
        PlaceManager.OnRequestReadyCallback,
        GraphRequest.Callback {

        override fun onRequestReady(graphRequest: GraphRequest) {
            // Registering itself before executing is what sends the response to onCompleted.
            graphRequest.callback = this
            graphRequest.executeAsync()
        }

        override fun onCompleted(response: GraphResponse) {
            try {
                // A missing field, or a response without a JSON body, throws and drops the whole
                // batch, so no partial list is delivered.
                val data = response.jsonObject.getJSONArray("data")
                val places = ArrayList<PlaceData>()
                data.run {
                    (0 until length()).forEach {
                        data.getJSONObject(it).run {
                            val name = getString("name")
                            val category = getJSONArray("category_list")
                            // Only the first category is kept, and an empty category list yields
                            // the fixed fallback text.
                            val categoryName = if (category.length() > 0) category
                                .getJSONObject(0).getString("name") else "Category unknown"
                            val location = getJSONObject("location")
                            val lat = location.getDouble("latitude")
                            val lng = location.getDouble("longitude")
                            places.add(PlaceData(name, categoryName)
                                .apply {
                                    latitude = lat
                                    longitude = lng
                                }
                            )
                        }
                    }
                }
                callback.invoke(requestCode, places)
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        override fun onLocationError(error: PlaceManager.LocationError) {
            // Location errors are ignored; no callback is made.
        }
    }
}
