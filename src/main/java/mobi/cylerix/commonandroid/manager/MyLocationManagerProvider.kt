package mobi.cylerix.commonandroid.manager

/**
 * MyLocationManagerProvider
 */
interface MyLocationManagerProvider {
    /**
     * Provides MyLocationManager.
     */
    fun getMyLocationManager(): MyLocationManager
}
