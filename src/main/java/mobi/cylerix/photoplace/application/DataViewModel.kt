/*
 * Turns the repository's place lists into UI places carrying their distance from the device's last
 * known location, and passes fetch, clear, restore and store calls through to the repository.
 * getPlaces builds one mapped LiveData per request code and caches it, so callers with the same
 * code share one stream. request and clear run repository work on the IO dispatcher, and their
 * results reach the UI only through that stream.
 */
package mobi.cylerix.photoplace.application

import android.app.Application
import android.location.Location
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.commonandroid.manager.MyLocationManager
import mobi.cylerix.photoplace.data.places.MyRepository

class DataViewModel(application: Application) : AndroidViewModel(application) {

    private val myLocationManager: MyLocationManager = (application as MyApplication).myLocationManager

    private val repository = MyRepository(application)

    // Cached mapped LiveData per request code
    private val uiDataMap: MutableMap<String, LiveData<List<UiPlace>>> = mutableMapOf()
    /**
     * Returns the cached stream when one exists for the code; otherwise it maps the repository's
     * LiveData and stores the result, so repository.getPlaces runs once per code.
     */
    fun getPlaces(requestCode: String = "default"): LiveData<List<UiPlace>> {
        return uiDataMap[requestCode] ?: Transformations
            .map(repository.getPlaces(requestCode)) { originList ->
                originList.map {
                    val uiPlace = UiPlace(it.name, it.type)
                    // The location is read each time the source emits, so distances reflect the
                    // location at emission time; when it is null, distance and coordinates keep
                    // UiPlace's defaults.
                    val target = myLocationManager.lastKnowLocation
                    if (target != null) {
                        val location = Location("mock")
                        location.latitude = it.latitude
                        location.longitude = it.longitude
                        // distanceTo gives metres as a float; for example, 152.6 becomes 153.
                        uiPlace.distance = target.distanceTo(location).roundToInt()
                        uiPlace.latitude = it.latitude
                        uiPlace.longitude = it.longitude
                    }
                    uiPlace
                }
            }.also {
                uiDataMap[requestCode] = it
            }
    }

    fun request(requestCode: String = "default", latitude: Double, longitude: Double) {
        println("MyViewModel.fetch: $latitude, $longitude")
        GlobalScope.launch(Dispatchers.IO) {
            repository.fetch(requestCode, latitude, longitude)
        }
    }

    fun clear(requestCode: String = "default") {
        println("MyViewModel.fetch: clear")
        GlobalScope.launch(Dispatchers.IO) {
            repository.clear(requestCode)
        }
    }

    fun onCreate() {
        repository.restore()
    }

    fun onStop() {
        repository.store()
    }
}
