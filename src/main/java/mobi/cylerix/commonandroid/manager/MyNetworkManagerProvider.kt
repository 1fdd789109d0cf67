package mobi.cylerix.commonandroid.manager

/**
 * MyNetworkManagerProvider
 */
interface MyNetworkManagerProvider {
    /**
     * Provides MyNetworkManager.
     */
    val myNetworkManager: MyNetworkManager
}
