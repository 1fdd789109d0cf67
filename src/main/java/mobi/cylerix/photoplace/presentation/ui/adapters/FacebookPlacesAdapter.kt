/*
 * Fills a two-line list of nearby places: the name on the first line, and the category plus
 * distance in metres on the second. At construction it picks a location and asks the Facebook
 * Places API for current places. The location is the user-chosen one from the session if that is
 * set, otherwise the location manager's last known fix. The inner callback runs the resulting
 * graph request and rebuilds the list from its JSON. As a Foursquare observer, update() can also
 * rebuild the list from search results. Binding follows data set observer registration, and
 * unregistering also cancels a graph request in flight. Automatic change notifications are off, so
 * each rebuild ends with an explicit notifyDataSetChanged.
 */
package mobi.cylerix.photoplace.presentation.ui.adapters

import android.content.Context
import android.database.DataSetObserver
import android.location.Location
import com.facebook.GraphRequest
import com.facebook.GraphRequestAsyncTask
import com.facebook.GraphResponse
import com.facebook.places.PlaceManager
import com.facebook.places.model.CurrentPlaceRequestParams
import mobi.cylerix.appdal.common.model.LatLng
import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult
import mobi.cylerix.appdal.providers.DataProviderHelper
import mobi.cylerix.appdal.providers.FoursquareProvider
import mobi.cylerix.appdal.providers.Observable
import mobi.cylerix.commonandroid.helper.LocationHelper
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.data.repository.Session
import org.json.JSONObject

class FacebookPlacesAdapter(context: Context) : TwoLineAdapter(context), FoursquareProvider.Observer {

    /**
     * Stays null until onRequestReady runs, and is kept so unregisterDataSetObserver can cancel
     * the request.
     */
    var asyncTask: GraphRequestAsyncTask? = null

    private val myLocationManager: MyLocationManager

    private val session: Session

    override fun registerDataSetObserver(observer: DataSetObserver) {
        super.registerDataSetObserver(observer)
        // Each observer registration binds once, and each unregistration unbinds once.
        DataProviderHelper.bind(this)
    }

    override fun unregisterDataSetObserver(observer: DataSetObserver) {
        super.unregisterDataSetObserver(observer)
        DataProviderHelper.unbind(this)

        asyncTask?.cancel(true)
    }

    init {
        myLocationManager = (context.applicationContext as MyLocationManagerProvider).myLocationManager
        // Automatic notification is off so the many add calls in a rebuild don't each trigger a
        // refresh. Both rebuild paths notify once at the end.
        setNotifyOnChange(false)

        session = (context.applicationContext as PhotoPlaceApplication).getSession()

        var location: LatLng? = null

        // A user-chosen location takes precedence over the device fix. With neither, no places
        // request is made.
        if (session.isLocationFromUser) {
            location = LatLng(session.latitude, session.longitude)
        } else {
            val lastKnowLocation = myLocationManager.lastKnowLocation
            if (lastKnowLocation != null) {
                location = LatLng(lastKnowLocation.latitude, lastKnowLocation.longitude)
            }
        }

        location?.let {
            val builder = CurrentPlaceRequestParams.Builder()
            builder.setMinConfidenceLevel(CurrentPlaceRequestParams.ConfidenceLevel.LOW)
            val clientLocation = Location("auto")
            clientLocation.latitude = it.lat
            clientLocation.longitude = it.lng
            builder.setLocation(clientLocation)
            // Asks for at most 16 places.
            builder.setLimit(5 * 3 + 1)
            // Only these fields are requested, and they match the keys read in onCompleted.
            builder.addField("name")
            builder.addField("category_list")
            builder.addField("location")
            val callback = CurrentPlaceRequestCallback()
            PlaceManager.newCurrentPlaceRequest(builder.build(), callback)
        }
    }

    override fun update(observable: Observable<FoursquareProvider.Observer, Array<FoursquarePlaceSearchResult>?>, data: Array<FoursquarePlaceSearchResult>?) {
        // Results replace the list rather than append to it, and null data leaves it empty.
        clear()
        data?.let {
            for (it in data) {
                val line1 = it.name
                // Produces a second line such as "Cafe, 120m".
                val line2 = it.categoryName + ", " + it.distance + "m"
                val modelHolder = ModelHolder(line1, line2)
                add(modelHolder)
            }
        }
        // Also after a clear for null data, as automatic notifications are off.
        notifyDataSetChanged()
    }

    private inner class CurrentPlaceRequestCallback : PlaceManager.OnRequestReadyCallback, GraphRequest.Callback {

        override fun onRequestReady(graphRequest: GraphRequest) {
            // Sends the graph response to this same object's onCompleted.
            graphRequest.setCallback(this)
            asyncTask = graphRequest.executeAsync()
        }

        override fun onLocationError(error: PlaceManager.LocationError) {
            println("CurrentPlaceRequestCallback.onLocationError: error=$error" )

        }

        override fun onCompleted(graphResponse: GraphResponse) {
            // The list is cleared before parsing, so a response that fails partway keeps only the
            // entries added before the failure.
            clear()

            try {
                val response = graphResponse.jsonObject
                val jsonArray = response.getJSONArray("data")
                val count = jsonArray.length()
                // The range is empty when count is 0, so an empty "data" array yields an empty
                // list.
                for (i in 0..(count - 1)) {
                    val jsonObject: JSONObject = jsonArray.getJSONObject(i)
                    val line1 = jsonObject.getString("name")
                    val categoryList = jsonObject.getJSONArray("category_list")
                    var line2 = "Category unknown"
                    // Only the first category is shown. An empty category_list keeps the
                    // placeholder text.
                    if (categoryList.length() > 0) {
                        line2 = categoryList.getJSONObject(0).getString("name")
                    }
                    val locationObject = jsonObject.getJSONObject("location")
                    val latitude = locationObject.getDouble("latitude")
                    val longitude = locationObject.getDouble("longitude")
                    val lastKnowLocation = myLocationManager.lastKnowLocation
                    // Distance is measured from the device's last known fix, not from the session
                    // location used for the request. Without a fix it stays 0 and shows as "0m".
                    var distance = 0.0F
                    if (lastKnowLocation != null) {
                        distance = LocationHelper.distanceBetween(lastKnowLocation.latitude, lastKnowLocation.longitude, latitude, longitude)
                    }
                    // toInt truncates, so 123.9 metres shows as "123m".
                    line2 += ", " + distance.toInt() + "m"
                    val modelHolder = ModelHolder(line1, line2)
                    add(modelHolder)
                }
            } catch (e: Exception) {
                // A missing key or absent JSON body ends parsing here, and entries added so far
                // remain.
                e.printStackTrace()
            }

            // Notifies even after a parse failure, so the view reflects whatever the list now
            // holds.
            notifyDataSetChanged()
        }
    }

}
