package mobi.cylerix.commonandroid.manager

/**
 * MyNetworkManagerProvider
 */
interface MyNetworkManagerProvider {
    /**
     * Provides MyNetworkManager.
     */
    fun getMyNetworkManager(): MyNetworkManager
}
