/*
 * Turns the manager's last known position into LocationData and passes it to the callback. When
 * there is no known position, the callback is never called.
 */
package mobi.cylerix.photoplace.data.location

import mobi.cylerix.commonandroid.manager.MyLocationManager

class RemoteDataSource(
        val myLocationManager: MyLocationManager
) {
    suspend fun fetch(callback: (LocationData) -> Unit) {
        val geoPoint = myLocationManager.lastKnowLocation
        geoPoint?.let {
            callback(LocationData(it.latitude, it.longitude))
        }
    }
}
