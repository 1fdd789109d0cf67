/*
 * Packs three one-argument RevenueCat callbacks into one function object selected by kind, each
 * reporting into the given BillingManager. Kind 0 publishes an offerings error. Kind 1 flattens
 * all offerings into ProductDetails, with the current offering's packages first. Any other kind
 * passes customer info to updateFromCustomerInfo.
 */
package app.social

import android.util.Log
import app.productdetails.ProductDetails
import app.productdetails.ProductDetailsError
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Offerings
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchasesError
import com.revenuecat.purchases.models.googleProduct
import remote.RemoteFlags

class OfferingsCallback(private val manager: BillingManager, private val kind: Int) : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? {
        return when (kind) {
            0 -> {
                val error = p1 as PurchasesError
                Log.e("Billing", "fetchProductData() REVENUE_CAT getOfferingsWith() onError: $error")
                // Publishes the RevenueCat error code's numeric value and its message to
                // manager.playStore.
                manager.playStore.publish(ProductDetailsError(error.code.code, error.message))
                Unit
            }
            1 -> {
                val offerings = p1 as Offerings
                Log.i("Billing", "fetchProductData() REVENUE_CAT getOfferingsWith() onSuccess: $offerings")
                val currentOffering = offerings.current
                // True only when a current offering exists and its identifier differs from
                // RemoteFlags.DEFAULT_OFFERING_ID. A missing current offering falls back to the
                // default id and gives false.
                manager.isDefaultOfferingPresent = (currentOffering?.identifier ?: RemoteFlags.DEFAULT_OFFERING_ID) != RemoteFlags.DEFAULT_OFFERING_ID
                val mutableList = mutableListOf<ProductDetails>()
                if (currentOffering != null) {
                    // The current offering's packages come first and are the only ones marked
                    // default.
                    mutableList.addAll(packageDetails(currentOffering.availablePackages, true))
                }
                for (offering in offerings.all.values) {
                    // The identifier check keeps the current offering's packages from being added
                    // a second time if that offering also appears in all. With no current
                    // offering, every offering is added as non-default.
                    if (currentOffering == null || offering.identifier != currentOffering.identifier) {
                        mutableList.addAll(packageDetails(offering.availablePackages, false))
                    }
                }
                // hasLoadedProducts is set before publishing, so it is already true when the list
                // reaches observers.
                manager.hasLoadedProducts = true
                manager.productStates.publish(mutableList)
                Unit
            }
            else -> {
                // Any kind other than 0 or 1 treats its argument as CustomerInfo.
                val customerInfo = p1 as CustomerInfo
                Log.i("Billing", "queryPurchases() REVENUE_CAT getCustomerInfoWith() onSuccess: $customerInfo")
                manager.updateFromCustomerInfo(customerInfo)
                Unit
            }
        }
    }

    /**
     * Maps each package, in iteration order, to exactly one ProductDetails.
     */
    private fun packageDetails(packages: Iterable<Package>, isDefault: Boolean): List<ProductDetails> {
        val mutableList = mutableListOf<ProductDetails>()
        for (pkg in packages) {
            val storeProduct = pkg.product
            Log.i("Billing", "processOfferingsPackage() REVENUE_CAT " + storeProduct.id + " " + pkg.packageType.name)
            
            val subscriptionOptions = storeProduct.subscriptionOptions
            // trialPeriod is the free trial's ISO 8601 period, or null when the product has no
            // subscription options or no free trial.
            val freeTrial = subscriptionOptions?.freeTrial
            val billingPeriod = freeTrial?.billingPeriod
            val iso8601 = billingPeriod?.iso8601
            val trialPeriod = iso8601
            
            val price = storeProduct.price
            val formatted = price.formatted
            val id = storeProduct.id
            val amountMicros = storeProduct.price.amountMicros
            val currencyCode = storeProduct.price.currencyCode
            // playStoreProduct is null when the product has no Google product, while
            // revenueCatPackage always keeps the package itself.
            val googleProduct = storeProduct.googleProduct
            val productDetails = googleProduct?.productDetails
            
            mutableList.add(ProductDetails(
                id = id,
                isDefault = isDefault,
                price = formatted,
                trialPeriod = trialPeriod,
                priceAmountMicros = amountMicros,
                currencyCode = currencyCode,
                playStoreProduct = productDetails,
                revenueCatPackage = pkg
            ))
        }
        return mutableList
    }
}
