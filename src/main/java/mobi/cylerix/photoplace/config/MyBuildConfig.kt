/*
 * Build-time switches for forced subscription, online and offline modes, analytics, the target app
 * store and the billing public key.
 */
package mobi.cylerix.photoplace.config

import mobi.cylerix.photoplace.billing.AppsStore

object MyBuildConfig {
    val FORCE_IS_SUBSCRIBER = false
    val ONLINE_ENABLED = true
    val OFFLINE_ENABLED = true
    val FORCE_ENABLE_ANALYTICS = true
    val APPS_STORE = AppsStore.PLAY_STORE
    val BASE_64_ENCODED_PUBLIC_KEY = "YOUR_BASE64_ENCODED_PUBLIC_KEY"
}
