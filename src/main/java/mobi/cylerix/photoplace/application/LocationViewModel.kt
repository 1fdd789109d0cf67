/*
 * Exposes the device location as a LocationData stream mapped from LocationRepository, and passes
 * fetch, restore and store calls through to it. The mapped LiveData is built once in init, so
 * every getLocation call returns the same object, and request runs the fetch on the IO dispatcher.
 */
package mobi.cylerix.photoplace.application

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.Transformations
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.photoplace.data.location.LocationData
import mobi.cylerix.photoplace.data.location.LocationRepository

class LocationViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * The cast throws if the application does not implement MyLocationManagerProvider.
     */
    val repository =
        LocationRepository(application, (application as MyLocationManagerProvider).myLocationManager)

    private val location: LiveData<LocationData>

    init {
        location = Transformations.map(repository.getLocation()) { LocationData(it.latitude, it.longitude) }
    }

    fun getLocation() = location

    fun request() {
        GlobalScope.launch(Dispatchers.IO) {
            repository.fetch()
        }
    }

    fun onCreate() {
        repository.restore()
    }

    fun onStop() {
        repository.store()
    }
}
