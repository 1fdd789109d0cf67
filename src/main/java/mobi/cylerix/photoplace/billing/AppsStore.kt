/*
 * Lists the app stores that the billing code can target.
 */
package mobi.cylerix.photoplace.billing

enum class AppsStore {
    PLAY_STORE,
    AMAZON_APPS_STORE
}
