/*
 * Routes location data through one shared LiveData. fetch sets the location manager's last known
 * position on the main thread. store writes the current value to disk on an IO thread. restore
 * reads the disk copy and posts it. getLocation exposes that same LiveData to observers.
 */
package mobi.cylerix.photoplace.data.location

import android.content.Context

import androidx.lifecycle.LiveData

import java.io.IOException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import mobi.cylerix.commonandroid.manager.MyLocationManager

class LocationRepository(
        context: Context,
        myLocationManager: MyLocationManager
) {

    private val remoteDataSource = RemoteDataSource(myLocationManager)
    private val diskDataSource = DiskDataSource(context)
    internal val liveDataSource = LiveDataSource()

    /**
     * The callback may run on any thread, and setting value is only allowed on the main thread, so
     * the update is launched on Main and may land after fetch returns.
     */
    suspend fun fetch() {
        remoteDataSource.fetch { data ->
            GlobalScope.launch(Dispatchers.Main) {
                liveDataSource.location.value = data
            }
        }
    }

    fun store() {
        GlobalScope.launch(Dispatchers.IO) {
            // The value is read when the coroutine runs, not when store is called. If nothing has
            // been set yet, nothing is written.
            liveDataSource.location.value?.let { diskDataSource.store(it) }
        }
    }

    fun restore() {
        GlobalScope.launch(Dispatchers.IO) {
            try {
                val data = diskDataSource.open()
                // Running on a background thread, so the value has to be posted
                liveDataSource.location.postValue(data)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getLocation(): LiveData<LocationData> {
        return liveDataSource.location
    }
}
