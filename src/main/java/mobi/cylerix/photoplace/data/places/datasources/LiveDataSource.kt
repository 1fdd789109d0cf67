/*
 * Holds one MutableLiveData of places per key, created on first request and kept in insertion
 * order. data builds a new map with new lists that share the PlaceData objects, in the shape
 * DiskDataSource.store accepts.
 */
package mobi.cylerix.photoplace.data.places.datasources

import androidx.lifecycle.MutableLiveData

import mobi.cylerix.photoplace.data.places.PlaceData

class LiveDataSource {

    private val cache = LinkedHashMap<String, MutableLiveData<List<PlaceData>>>()

    fun getPlaces(key: String): MutableLiveData<List<PlaceData>> = cache.getOrPut(key) {
        MutableLiveData()
    }

    internal val data: Map<String, List<PlaceData>>
        get() = LinkedHashMap<String, List<PlaceData>>().apply {
            cache.forEach { entry ->
                val data = entry.value.value.orEmpty()
                put(entry.key, ArrayList<PlaceData>(data.size).apply {
                    data.forEach {
                        add(it)
                    }
                })
            }
        }
}
