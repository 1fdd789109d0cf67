/*
 * Holds the price data of one purchasable product, which may be backed by a RevenueCat Package, by
 * the q_2 sku object, or by neither. Billing period and the monthly or yearly checks try the
 * package first, then skuDetails, then fall back to substrings of productId. equals compares every
 * field. toString lists every field.
 */
package app.productdetails

import com.revenuecat.purchases.Package
import com.revenuecat.purchases.ProductType
import billing.o_2
import billing.q_2

class ProductDetails(
    val productId: String,
    val isDefault: Boolean,
    val price: String,
    val freeTrialPeriod: String?,
    val priceAmountMicros: Long,
    val priceCurrencyCode: String,
    val skuDetails: q_2?,
    val purchasePackage: Package?
) {

    fun getBillingPeriod(): String {
        // A package period, when present, wins even if skuDetails is also set.
        val packagePeriod = purchasePackage?.product?.period?.iso8601
        if (packagePeriod != null) {
            return packagePeriod
        }
        // Any null along this chain gives an empty list, which leads to the "P1Y" default.
        val phaseInfos: List<o_2> = skuDetails
            ?.j
            ?.get(0)
            ?.d
            ?.b
            ?: listOf()
        return if (phaseInfos.isNotEmpty()) {
            // Example: phases [b=0, d="P1W"], [b=990000, d="P1M"] give "P1M". A single phase with
            // b=0 returns its own d.
            if (phaseInfos[0].b == 0L && phaseInfos.size != 1) {
                phaseInfos[1].d
            } else {
                phaseInfos[0].d
            }
        } else {
            "P1Y"
        }
    }

    /**
     * True exactly when the value is non-null and non-empty. The second clause makes a
     * whitespace-only value such as "  " count as a trial.
     */
    fun hasFreeTrial(): Boolean =
        freeTrialPeriod != null && !freeTrialPeriod.isBlank() || freeTrialPeriod != null && freeTrialPeriod.isNotEmpty()

    fun isMonthly(): Boolean {
        val purchasePackage = purchasePackage
        return if (purchasePackage != null) {
            // Matches the package type by its enum name, so only MONTHLY qualifies.
            purchasePackage.product.type == ProductType.SUBS && purchasePackage.packageType.name == "MONTHLY"
        } else if (skuDetails != null) {
            // getBillingPeriod here takes the skuDetails path, because purchasePackage is null.
            skuDetails.d == "subs" && getBillingPeriod() == "P1M"
        } else {
            // The substring match is case-sensitive.
            productId.contains("monthly")
        }
    }

    fun isYearly(): Boolean {
        val purchasePackage = purchasePackage
        return if (purchasePackage != null) {
            purchasePackage.product.type == ProductType.SUBS && purchasePackage.packageType.name == "ANNUAL"
        } else if (skuDetails != null) {
            // A "subs" sku with no phases counts as yearly, because getBillingPeriod falls back to
            // "P1Y".
            skuDetails.d == "subs" && getBillingPeriod() == "P1Y"
        } else {
            productId.contains("yearly")
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductDetails) return false

        if (productId != other.productId) return false
        if (isDefault != other.isDefault) return false
        if (price != other.price) return false
        if (freeTrialPeriod != other.freeTrialPeriod) return false
        if (priceAmountMicros != other.priceAmountMicros) return false
        if (priceCurrencyCode != other.priceCurrencyCode) return false
        if (skuDetails != other.skuDetails) return false
        return purchasePackage == other.purchasePackage
    }

    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31*result + isDefault.hashCode()
        result = 31*result + price.hashCode()
        result = 31*result + (freeTrialPeriod?.hashCode() ?: 0)
        result = 31*result + priceAmountMicros.hashCode()
        result = 31*result + priceCurrencyCode.hashCode()
        // Only skuDetails.a feeds the hash, while equals compares the whole skuDetails.
        result = 31*result + (skuDetails?.let { it.a.hashCode() } ?: 0)
        result = 31*result + (purchasePackage?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "ProductDetails(productId=$productId, isDefault=$isDefault, " +
                "price=$price, freeTrialPeriod=$freeTrialPeriod, " +
                "priceAmountMicros=$priceAmountMicros, priceCurrencyCode=$priceCurrencyCode, " +
                "skuDetails=$skuDetails, purchasePackage=$purchasePackage)"
    }
}
