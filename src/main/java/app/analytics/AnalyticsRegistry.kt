/*
 * Holds analytics trackers in an insertion-ordered map and looks them up by a fixed set of names.
 */
package app.analytics

class AnalyticsRegistry : AnalyticsCenter {
    val providers = LinkedHashMap<String, AnalyticsTracker>()

    /**
     * A known name that was never put into providers gives null; any other name throws
     * IllegalAccessException.
     */
    fun getProvider(name: String): AnalyticsTracker? {
        return when (name) {
            "appsflyer" -> providers.get("appsflyer")
            "firebase" -> providers.get("firebase")
            "singular" -> providers.get("singular")
            else -> throw IllegalAccessException(
                "unknown analytics name "+name,
            )
        }
    }
}
