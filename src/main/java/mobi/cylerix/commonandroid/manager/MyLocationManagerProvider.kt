package mobi.cylerix.commonandroid.manager

/**
 * MyLocationManagerProvider
 */
interface MyLocationManagerProvider {
    /**
     * Provides MyLocationManager.
     */
    val myLocationManager: MyLocationManager
}
