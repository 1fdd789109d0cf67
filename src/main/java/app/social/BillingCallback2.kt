/*
 * Packs four unrelated two-argument callbacks into one function object, selected by kind, with
 * payload carrying the context each one needs. Kind 0 turns a Play billing product query result
 * into ProductDetails and publishes them through BillingManager. Kind 1 logs a failed RevenueCat
 * package purchase. Kind 2 and every other kind search a character sequence for the next delimiter
 * and return its index and length, or null.
 */
package app.social

import android.util.Log
import app.productdetails.ProductDetails
import app.productdetails.ProductDetailsError
import billing.BillingResult
import app.productdetails.ProductDetails.PricingPhase
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchasesError
import kotlin.text.findAnyOf
import kotlin.text.indexOfAny
import remote.RemoteFlags

class BillingCallback2(
    private val payload: Any?,
    private val kind: Int,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Here payload is a BillingManager, and p1 and p2 are the query's BillingResult and
            // its product list.
            0 -> {
                val billingResult = p1 as BillingResult
                val skuDetailsList = p2 as List<app.productdetails.ProductDetails>
                val responseCode = billingResult.responseCode
                val manager = payload as BillingManager

                // A response code of 0 marks a successful query; any other code goes to the error
                // branch.
                if (responseCode == 0) {
                    val details = skuDetailsList.map { skuDetails ->
                        val pricingPhases = skuDetails.subscriptionOfferDetails?.get(0)?.pricingPhases?.pricingPhaseList
                            ?: emptyList()
                        val firstPhase = pricingPhases.firstOrNull()
                        val chosenPhase: PricingPhase?
                        val freeTrialPeriod: String
                        // A free first phase is the trial; the price comes from the phase after it
                        if (firstPhase != null && firstPhase.priceAmountMicros == 0L) {
                            // Example: phases [0 micros over P1W, 4990000 micros over P1M] take
                            // the price from the P1M phase and the trial "P1W". A lone free phase
                            // supplies the price itself.
                            chosenPhase = if (pricingPhases.size > 1) pricingPhases[1] else firstPhase
                            freeTrialPeriod = firstPhase.billingPeriod
                        } else {
                            chosenPhase = firstPhase
                            freeTrialPeriod = ""
                        }
                        val id = skuDetails.productId
                        // A product counts as default when its id equals any of the four
                        // RemoteFlags default ids.
                        val isDefault = (id == RemoteFlags.DEFAULT_PRODUCT_ID_PRIMARY) ||
                            (id == RemoteFlags.DEFAULT_PRODUCT_ID_SECONDARY) ||
                            (id == RemoteFlags.DEFAULT_PRODUCT_ID_TERTIARY) ||
                            (id == RemoteFlags.DEFAULT_PRODUCT_ID_QUATERNARY)
                        val formattedPrice = chosenPhase?.formattedPrice ?: ""
                        val phasePriceMicros = chosenPhase?.priceAmountMicros ?: 0L
                        val currencyCode = chosenPhase?.priceCurrencyCode ?: ""
                        ProductDetails(
                            id = id,
                            isDefault = isDefault,
                            price = formattedPrice,
                            trialPeriod = freeTrialPeriod,
                            priceAmountMicros = phasePriceMicros,
                            currencyCode = currencyCode,
                            playStoreProduct = skuDetails,
                            revenueCatPackage = null
                        )
                    }

                    // hasLoadedProducts is set before publishing, so it is already true when the
                    // list reaches observers.
                    manager.hasLoadedProducts = true
                    manager.productStates.publish(details)
                } else {
                    val errorMessage = "fetchProductData() PLAY_STORE queryProductDetails errorCode: " + responseCode + " onError: " + billingResult.debugMessage
                    val str2 = "Billing"
                    val logMessage = errorMessage
                    Log.e(str2, logMessage)
                    // Failures go to manager.playStore rather than productStates and carry the raw
                    // response code and debug message.
                    manager.playStore.publish(ProductDetailsError(billingResult.responseCode, billingResult.debugMessage))
                }
                Unit
            }
            1 -> {
                // Here payload is the Package being bought. The failure, including a user
                // cancellation, is only logged at info level.
                val error = p1 as PurchasesError
                val cancelled = p2 as Boolean
                val logMessage = "launchBillingFlow() REVENUE_CAT purchasePackageWith() " + (payload as Package) + " onError: userCancelled=" + cancelled + " " + error
                val str = "Billing"
                Log.i(str, logMessage)
                Unit
            }
            2 -> {
                val charSequence = p1 as CharSequence
                val start = p2 as Int
                val chars = payload as CharArray
                // Searches case-sensitively from start for any char in payload and reports a match
                // as its index with length 1. Example: "a,b" with [','] from 0 gives (1, 1); no
                // match gives null.
                val index = charSequence.indexOfAny(chars, start, false)
                if (index < 0) {
                    null
                } else {
                    index to 1
                }
            }
            else -> {
                val charSequence = p1 as CharSequence
                val start = p2 as Int
                val delimiters = payload as List<String>
                // findAnyOf returns the earliest position at or after start where any payload
                // string occurs, case-sensitively. The result keeps that index together with the
                // matched string's length; for example, "a--b" with ["--"] from 0 gives (1, 2).
                val triple = charSequence.findAnyOf(delimiters, start, false)
                triple?.let { result: Pair<Int, String> ->
                    result.first to result.second.length
                }
            }
        }
    }
}
