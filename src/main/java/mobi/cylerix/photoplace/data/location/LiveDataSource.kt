/*
 * Holds the latest LocationData in a single MutableLiveData. The location getter returns that same
 * instance on every call, so every writer and every observer share it.
 */
package mobi.cylerix.photoplace.data.location

import androidx.lifecycle.MutableLiveData

class LiveDataSource {

    private val cache: MutableLiveData<LocationData> = MutableLiveData()

    val location: MutableLiveData<LocationData>
        get() = cache
}
