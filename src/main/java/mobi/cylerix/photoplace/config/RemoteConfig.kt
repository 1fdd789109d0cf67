/*
 * Abstracts a remote key-value configuration: callers set defaults, trigger fetch and read typed
 * values by key. Registered Observers are told when a fetch completes.
 */
package mobi.cylerix.photoplace.config

interface RemoteConfig {

    fun fetch()

    fun setDefaults(defaultsMap: Map<String, Any>)

    fun getDouble(key: String): Double

    fun getString(key: String): String

    fun getLong(key: String): Long

    fun getBoolean(key: String): Boolean

    val observerList: MutableList<Observer>

    interface Observer {
        fun onRemoteConfigFetched()
    }

    companion object {
        const val TAG = "RemoteConfig"
    }
}
