/*
 * Fixed subscription SKU strings used with the Amazon apps store.
 */
package mobi.cylerix.photoplace.billing.amazonappsstore

object AmazonConstants {
    const val SKU_SUBS_PREMIUM = "photoplace.amazon.pro"
    const val SKU_SUBS_PREMIUM_YEARLY = "photoplace.amazon.yearly"
}
