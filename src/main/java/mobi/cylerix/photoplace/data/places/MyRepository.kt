/*
 * Keeps place lists keyed by request code: observers read the local LiveData source, the remote
 * source fills it on fetch, and the disk source saves and reloads it. LiveData values are set on
 * Main, disk work runs on IO, all in GlobalScope.
 */
package mobi.cylerix.photoplace.data.places

import android.content.Context
import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers.IO
import kotlinx.coroutines.Dispatchers.Main
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.photoplace.data.places.datasources.DiskDataSource
import mobi.cylerix.photoplace.data.places.datasources.GeocoderRemoteDataSource
import mobi.cylerix.photoplace.data.places.datasources.LiveDataSource
import mobi.cylerix.photoplace.data.places.datasources.RemoteDataSource

//repository: A class that handles data operations.
class MyRepository(context: Context) {
    val localDataSource = LiveDataSource()
    private val remoteDataSource: RemoteDataSource = GeocoderRemoteDataSource(context)
    val diskDataSource = DiskDataSource(context)

    fun getPlaces(
        requestCode: String = "default"
    ): LiveData<List<PlaceData>> {
        return localDataSource.getPlaces(requestCode)
    }

    suspend fun fetch(
        requestCode: String = "default", latitude: Double, longitude: Double
    ) {
        println("MyRepository.fetch")

        // The callback gets the request code back, so results land in that code's list;
        // LiveData.setValue must run on the main thread.
        remoteDataSource.fetch(requestCode, latitude, longitude) { code, newPlaces ->
            GlobalScope.launch (Main) {
                val mutableLiveData = localDataSource.getPlaces(code)
                mutableLiveData.value = newPlaces
            }
        }

    }

    /**
     * Returns straight after launching; the list empties later.
     */
    suspend fun clear(requestCode: String) {
        GlobalScope.launch (Main) {
            val mutableLiveData = localDataSource.getPlaces(requestCode)
            mutableLiveData.value = emptyList()
        }
    }

    fun store() {
        GlobalScope.launch (IO) {
            // Saves the data as it stands when this IO task runs.
            diskDataSource.store(localDataSource.data)
        }
    }

    fun restore() {
        GlobalScope.launch (IO) {
            try {
                val data = diskDataSource.open()
                // Each entry is put back under its own key.
                for (i in data.entries) {
                    GlobalScope.launch (Main) {
                        val mutableLiveData = localDataSource.getPlaces(i.key)
                        mutableLiveData.value = i.value
                    }
                }
            } catch (e: Exception) {
                // A failed read leaves current lists as they are.
                e.printStackTrace()
            }
        }
    }

}
