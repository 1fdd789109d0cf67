package location

/**
 * A callback of [NetworkStateMonitor]: told when a validated internet connection becomes available
 * or is lost.
 */
interface LocationCallback {
    fun onAvailable()

    fun onUnavailable()
}
