package mobi.cylerix.photoplace.billing.googleplaystore

import android.app.Activity
import android.content.Context
import android.util.Log
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchaseHistoryResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.photoplace.config.MyBuildConfig

/**
 * Dealing with Google Play Store
 */
class PlayStore(val context: Context, private val purchasingListener: PurchasingListener) : PurchasesUpdatedListener {

    private val inventory = mutableListOf<Purchase>()
    /**
     * This holds -1 until the first setup callback. After that it holds the latest setup response
     * code, whether or not that setup succeeded.
     */
    var billingClientResponseCode = BILLING_MANAGER_NOT_INITIALIZED
        private set

    private var mIsServiceConnected = false

    lateinit var billingClient: BillingClient

    init {
        Log.d(TAG, "Creating Billing client.")
        // Pending purchases have to be enabled before build(). Registering this class as the
        // listener routes every purchase update through onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build()
        Log.d(TAG, "Starting setup.")

        // Start setup. This is asynchronous and the specified listener will be called
        // once setup completes.
        // It also starts to report all the new purchases through onPurchasesUpdated() callback.
        startConnection(Runnable {
            Log.d(TAG, "Setup successful. Querying inventory.")
            queryPurchases()
        })
    }

    interface PurchasingListener {
        /**
         * Method is executed if there are any changes in Google Play Inventory
         */
        fun onInventoryUpdated(inventory: List<String>)
        fun onPurchasesUpdatedSuccess(purchases: List<Purchase>?)
    }

    /**
     * Listener to the updated purchase events
     */
    override fun onPurchasesUpdated(billingResult: BillingResult, purchasesList: List<Purchase>?) {
        Log.d(TAG, "onPurchasesUpdated() called with: responseCode = [${billingResult.responseCode}], inventory = [$purchasesList]")
        if (isSuccess(billingResult.responseCode)) {
            // handle purchases
            purchasesList?.forEach { handlePurchase(it) }

            // The listener receives the raw list, which can be null and can include purchases that
            // handlePurchase rejected. onInventoryUpdated below carries only the verified ones.
            purchasingListener.onPurchasesUpdatedSuccess(purchasesList)
            // Inventory is a list of purchases and getSku for each item gives an SKU number
            if (debug) purchasingListener.onInventoryUpdated(inventory.filter { it.isAutoRenewing }.map { it.sku })
            else purchasingListener.onInventoryUpdated(inventory.map { it.sku })
        } else {
            // Handle any other error codes.
            Log.w(TAG, "onPurchasesUpdated() got unknown responseCode: ${billingResult.responseCode}")
        }
    }

    private fun handlePurchase(purchase: Purchase) {
        val purchaseToken = purchase.originalJson
        val signature = purchase.signature
        // The signed data passed for verification is originalJson, not the purchase token. A bad
        // signature returns before the state check, so the purchase is neither stored nor
        // acknowledged.
        if (!verifyValidSignature(purchaseToken, signature)) {
            // Invalid purchase
            Log.i(TAG, "Got a purchase: $purchase; but signature is bad. Skipping...")
            return
        }
        // Non-PURCHASED states, for example pending, are skipped. They still reach
        // onPurchasesUpdatedSuccess through the full purchasesList.
        if (purchase.purchaseState != Purchase.PurchaseState.PURCHASED) {
            Log.i(TAG, "Got a purchase: $purchase; but it is not in purchased state. Skipping...")
            return
        }
        // else user purchased item for real money
        Log.d(TAG, "Got a verified purchase: $purchase")
        // The purchase is appended without a duplicate check. If the same purchase arrives again
        // before queryPurchases rebuilds the list, its sku can be reported twice.
        inventory.add(purchase)
        // Only purchases that are not yet acknowledged are sent for acknowledgement. The call runs
        // on the IO dispatcher and its result is never checked, so a failed acknowledgement is not
        // retried here.
        if (!purchase.isAcknowledged) {
            val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken)
            // @TODO I am not listening to onAcknowledgePurchaseResponse!
            GlobalScope.launch(Dispatchers.IO) {
                billingClient.acknowledgePurchase(acknowledgePurchaseParams.build()) {
                    // The acknowledge response is ignored
                }
            }
        }
    }

    private fun startConnection(ifSuccessfulExecuteRunnable: Runnable) {
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                Log.d(TAG, "onBillingSetupFinished() called with: responseCode = [${billingResult.responseCode}]")
                // The success runnable runs before billingClientResponseCode is updated, so code
                // inside it still sees the previous code, which is BILLING_MANAGER_NOT_INITIALIZED
                // on first setup.
                if (isSuccess(billingResult.responseCode)) {
                    mIsServiceConnected = true
                    ifSuccessfulExecuteRunnable.run()
                }
                billingClientResponseCode = billingResult.responseCode
                val purchaseHistoryResponseListener = PurchaseHistoryResponseListener { responseCode, purchasesList ->
                    if (responseCode.responseCode == BillingClient.BillingResponseCode.OK) Log.d(TAG, "queryPurchaseHistoryAsync was successful with result: $purchasesList")
                }
                // The subscription history query runs after every setup attempt, including failed
                // ones, and its result is only logged.
                billingClient.queryPurchaseHistoryAsync(BillingClient.SkuType.SUBS, purchaseHistoryResponseListener)
            }

            override fun onBillingServiceDisconnected() {
                Log.d(TAG, "onBillingServiceDisconnected() called")
                // Clearing this flag makes the next executeServiceRequest reconnect before running
                // its request.
                mIsServiceConnected = false
            }
        })
    }

    fun initiatePurchaseFlow(activity: Activity,
                             skuId: String,
                             @BillingClient.SkuType billingType: String) = initiatePurchaseFlow(activity, skuId, null, billingType)

    fun initiatePurchaseFlow(activity: Activity,
                             skuId: String,
                             oldSku: String?,
                             @BillingClient.SkuType billingType: String) {
        querySkuDetailsAsync(billingType, listOf(skuId)) { billingResult, skuDetailsList ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                // An empty result list, or a non-OK response, ends the flow silently without
                // launching billing.
                skuDetailsList.firstOrNull()?.let { skuDetails ->
                    val launchRequest = Runnable {
                        // oldSku is only logged. The flow params do not include it, so no
                        // subscription replacement is requested.
                        Log.d(TAG, "Launching in-app purchase flow. Replace old SKU? ${oldSku != null}")
                        val flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build()
                        // If the client became not ready between the details query and this point,
                        // the flow is not launched and nothing is reported.
                        if (billingClient.isReady) {
                            billingClient.launchBillingFlow(activity, flowParams)
                        }
                    }
                    executeServiceRequest(launchRequest)
                }
            }
        }
    }

    fun querySkuDetailsAsync(@BillingClient.SkuType itemType: String, skuList: List<String>, listener: SkuDetailsResponseListener) {
        val queryRequest = Runnable {
            // Query the purchase async
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(itemType)
            if (billingClient.isReady) {
                billingClient.querySkuDetailsAsync(params.build(), SkuDetailsResponseListener { billingResult, skuDetailsList -> listener.onSkuDetailsResponse(billingResult, skuDetailsList) })
            }
        }
        executeServiceRequest(queryRequest)
    }

    fun querySkuDetailsAsync(@BillingClient.SkuType itemType: String, skuList: List<String>,
                             listener: (BillingResult, List<SkuDetails>) -> Unit) {
        val queryRequest = Runnable {
            // Query the purchase async
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(skuList).setType(itemType)
            if (billingClient.isReady) {
                // The callback is skipped when skuDetailsList is null, so the caller hears nothing
                // in that case, not even an error code.
                billingClient.querySkuDetailsAsync(params.build(), listener@ SkuDetailsResponseListener { billingResult, skuDetailsList ->
                    skuDetailsList?.let { listener(billingResult, skuDetailsList) } })
            }
        }
        executeServiceRequest(queryRequest)
    }

    /**
     * Checks if subscriptions are supported for current client
     *
     * @note This method does not automatically retry for RESULT_SERVICE_DISCONNECTED.
     */
    private fun areSubscriptionsSupported(): Boolean {
        // This is only called when the service is connected, because queryPurchases runs inside
        // executeServiceRequest.
        val billingResult = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS)
        val succeeded = isSuccess(billingResult.responseCode)
        if (!succeeded) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: $billingResult")
        }
        return succeeded
    }

    /**
     * Query purchases across various use cases and deliver the result in a formalized way through
     * a listener
     */
    fun queryPurchases() {
        val queryToExecute = Runnable {
            val purchases = mutableListOf<Purchase>()
            // A failed or null INAPP result just adds nothing, and the subscription query still
            // runs. The "successful" log below is written in every case.
            val result = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
            if (result != null && isSuccess(result.responseCode)) {
                result.purchasesList?.let { purchasesList -> purchases.addAll(purchasesList) }
            }
            // If there are subscriptions supported, we add subscription rows as well
            if (areSubscriptionsSupported()) {
                val subscriptionResult = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                if (subscriptionResult != null && isSuccess(subscriptionResult.responseCode)) {
                    subscriptionResult.purchasesList?.let { purchasesList -> purchases.addAll(purchasesList) }
                }
            }
            Log.d(TAG, "queryPurchases was successful.")
            Log.i(TAG, "inventory=$purchases")

            // Update the purchases inventory with new list of purchases
            inventory.clear()
            inventory.addAll(purchases.filter {
                it.purchaseState == Purchase.PurchaseState.PURCHASED && verifyValidSignature(it.originalJson, it.signature)
            })

            // Notifies purchasingListener
            if (debug) purchasingListener.onInventoryUpdated(inventory.filter { it.isAutoRenewing }.map { it.sku })
            else purchasingListener.onInventoryUpdated(inventory.map { it.sku })
        }
        executeServiceRequest(queryToExecute)
    }

    /**
     * Runs the request right away if the service is connected, otherwise reconnects first
     * and runs the request once the setup succeeds.
     */
    private fun executeServiceRequest(runnable: Runnable) {
        // Whenever mIsServiceConnected is false the request goes through startConnection, so it
        // runs only after a later setup reports OK. If setup fails, the runnable is dropped
        // without any callback to the caller.
        if (mIsServiceConnected) runnable.run()
        else {
            // If billing service was disconnected, we try to reconnect
            startConnection(runnable)
        }
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     *
     * Note: It's strongly recommended to perform such check in your backend server to prevent from
     * any security exploits.
     */
    private fun verifyValidSignature(signedData: String, signature: String): Boolean {

        // Only an IOException is turned into false. Any other exception thrown by verifyPurchase
        // reaches the caller.
        return try {
            // To verify purchase with a public key, the key has to be converted into a Java object
            // KeyFactory using RSA. The public key is then used to verify the signature.
            // Note that this verification can also be done by the developer's server.
            Security.verifyPurchase(MyBuildConfig.BASE_64_ENCODED_PUBLIC_KEY, signedData, signature)
        } catch (e: IOException) {
            Log.e(TAG, "Got an exception trying to validate a purchase: $e")
            false
        }
    }

    fun destroy() {
        Log.d(TAG, "Destroying the manager.")
        // endConnection is skipped when the client is not ready, so a connection that is still
        // being set up is not ended here.
        if (billingClient.isReady) billingClient.endConnection()
    }

    companion object {
        /**
         * This flag is shared by every PlayStore instance, because it is on the companion object.
         */
        var debug = false

        private const val TAG = "PlayStore"
        /**
         * -1 is used as a marker meaning setup has not finished yet.
         */
        const val BILLING_MANAGER_NOT_INITIALIZED = -1
        private fun isSuccess(responseCode: Int) = BillingClient.BillingResponseCode.OK == responseCode
    }
}
