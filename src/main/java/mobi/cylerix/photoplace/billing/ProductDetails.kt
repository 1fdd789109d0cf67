/*
 * Holds a product's SKU, price and optional free-trial period.
 */
package mobi.cylerix.photoplace.billing

data class ProductDetails(
    val sku: String,
    val price: String,
    private val freeTrialPeriod: String?,
    val priceAmountMicros: Long = 0L,
    val priceCurrencyCode: String = "unknown"
) {
    /**
     * Falls back to default when no trial period was set.
     */
    fun getFreeTrialPeriod(default: String) = freeTrialPeriod ?: default
}
