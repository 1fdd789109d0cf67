/*
 * Exposes a RemoteConfig instance to whoever holds this provider.
 */
package mobi.cylerix.photoplace.config

interface RemoteConfigProvider {
    val remoteConfig: RemoteConfig
}
