/*
 * Keeps one flag for whether a network with validated internet access is present and passes each
 * change to the registered callbacks as onAvailable or onUnavailable. ON_RESUME seeds the flag
 * from the active network and subscribes to networks that offer internet, and ON_PAUSE
 * unsubscribes. The system then drives onAvailable, onCapabilitiesChanged and onLost, each of
 * which updates the flag before notifying.
 */
package location

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

internal class NetworkStateMonitor(context: Context) : ConnectivityManager.NetworkCallback(), LifecycleEventObserver {
    private val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    /**
     * Guarded by lock for add, remove and iteration. Entries are not deduplicated, so a callback
     * added twice is notified twice.
     */
    private val callbacks = mutableListOf<LocationCallback>()
    private var isConnected = false
    private val lock = Any()

    fun addCallback(callback: LocationCallback) = synchronized(lock) { callbacks.add(callback) }

    fun removeCallback(callback: LocationCallback) = synchronized(lock) { callbacks.remove(callback) }

    private fun notifyCallback() = synchronized(lock) {
        callbacks.forEach {
            if (isConnected) {
                it.onAvailable()
            } else {
                it.onUnavailable()
            }
        }
        Unit
    }

    override fun onLost(network: Network) {
        println("MyNetworkManager.onLost")
        val active = connectivityManager.activeNetwork
        // The lost network may still be reported as active, so in that case the flag is computed
        // as if no network were active.
        val activeCapabilities = if (active == null || active == network) {
            null
        } else {
            connectivityManager.getNetworkCapabilities(active)
        }
        // Connected only if the remaining active network has both the internet and validated
        // capabilities.
        isConnected = activeCapabilities != null &&
                activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                activeCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        notifyCallback()
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        // Capabilities are re-read from the manager rather than taken from the argument, and
        // callbacks hear only an actual change of the flag.
        val currentNetworkCapabilities = connectivityManager.getNetworkCapabilities(network)
        val available = currentNetworkCapabilities != null &&
                currentNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                currentNetworkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        if (isConnected && !available) {
            println("MyNetworkManager.onCapabilitiesChanges available=false")
            isConnected = false
            notifyCallback()
        } else if (!isConnected && available) {
            println("MyNetworkManager.onCapabilitiesChanges available=true")
            isConnected = true
            notifyCallback()
        }
    }

    override fun onAvailable(network: Network) {
        println("MyNetworkManager.onAvailable")
        // Set whether or not the network is validated, since the request asks only for internet;
        // onCapabilitiesChanged can turn it off later.
        isConnected = true
        notifyCallback()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        val connectivityManager = this.connectivityManager
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                println("MyNetworkManager.onResume")
                val network = connectivityManager.activeNetwork
                val capabilities = if (network == null) {
                    null
                } else {
                    connectivityManager.getNetworkCapabilities(network)
                }
                // The flag is seeded here without notifying, so callbacks learn the state only
                // from the next system event.
                isConnected = network != null && capabilities != null &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) &&
                        capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
                // An IllegalArgumentException from registering or unregistering is printed and
                // swallowed so the lifecycle event completes.
                try {
                    val request = NetworkRequest.Builder()
                        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        .build()
                    connectivityManager.registerNetworkCallback(request, this)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            Lifecycle.Event.ON_PAUSE -> {
                try {
                    connectivityManager.unregisterNetworkCallback(this)
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
            }
            else -> {}
        }
    }
}
