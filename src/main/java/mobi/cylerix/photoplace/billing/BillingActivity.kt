/*
 * Tracks which subscription SKUs the user owns and what they cost, using either the Play billing
 * wrapper or the Amazon purchasing service, as chosen by MyBuildConfig.APPS_STORE. Store callbacks
 * write into two LiveData holders, inventory and productDetailsList. The observers registered in
 * onCreate turn each new value into an EventBus post, and the inventory observer also resets
 * settings for non-subscribers. onResume asks the store for fresh purchases and prices every time
 * the activity returns. Subscriber status comes first from a whitelist flag cached in shared
 * preferences, then from whether inventory holds the pro SKU. Inventory survives recreation
 * through the saved instance state.
 */
package mobi.cylerix.photoplace.billing

import android.os.Bundle
import android.util.Log
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.preference.PreferenceManager
import com.amazon.device.iap.PurchasingListener
import com.amazon.device.iap.PurchasingService
import com.amazon.device.iap.model.FulfillmentResult
import com.amazon.device.iap.model.ProductDataResponse
import com.amazon.device.iap.model.PurchaseResponse
import com.amazon.device.iap.model.PurchaseUpdatesResponse
import com.amazon.device.iap.model.UserDataResponse
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.apptentive.android.sdk.Apptentive
import com.apptentive.android.sdk.module.rating.impl.AmazonAppstoreRatingProvider
import com.apptentive.android.sdk.module.rating.impl.GooglePlayRatingProvider
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import java.math.BigDecimal
import java.util.Date
import mobi.cylerix.commonjava.base.Refreshable
import mobi.cylerix.photoplace.application.PhotoPlaceApplication
import mobi.cylerix.photoplace.billing.googleplaystore.PlayStore
import mobi.cylerix.photoplace.config.MyBuildConfig
import mobi.cylerix.photoplace.events.InventoryUpdatedEvent
import mobi.cylerix.photoplace.events.ProductDetailsFetchedEvent
import mobi.cylerix.photoplace.presentation.ui.activities.MyPermissionActivity
import mobi.cylerix.photoplace.presentation.ui.dialogs.OnBoardingPremiumDialog
import org.apache.commons.codec.digest.DigestUtils
import org.greenrobot.eventbus.EventBus

/**
 * Subclasses may override onInventoryUpdated and refresh. isInitialized turns true on the first
 * inventory delivery and never goes back to false.
 */
open class BillingActivity : MyPermissionActivity(), BillingProvider, Refreshable {

    /**
     * Assigned only in Play builds, so every use sits inside a PLAY_STORE branch.
     */
    private lateinit var playStore: PlayStore
    private val playStorePurchasingListener = PlayStorePurchasingListener()
    private val amazonStorePurchasingListener = AppsStorePurchasingListener()
    /**
     * Null until the first successful product query. Readers treat null as an empty list.
     */
    private val productDetailsList = MutableLiveData<List<ProductDetails>>()
    /**
     * Null means ownership is not yet known, which isSubscriber treats as not subscribed.
     */
    private val inventory = MutableLiveData<List<String>>()
    private var initializeListener: OnInitializeListener? = null
    var isInitialized = false
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Restoring before the observers are attached still reaches onInventoryUpdated, because a
        // LiveData observer gets the current value once the activity starts.
        if (savedInstanceState != null) {
            restoreInstanceState(savedInstanceState)
        }
        // Observers are bound to this activity's lifecycle, so values set while it is stopped are
        // delivered on the next start, and only the latest one.
        productDetailsList.observe(this, Observer { productDetailsList -> onProductDetailsFetched(productDetailsList ?: emptyList()) })
        inventory.observe(this, Observer { inventory -> onInventoryUpdated(inventory ?: emptyList()) })

        // The Amazon listener must be registered before onResume issues its requests so the
        // responses have somewhere to go.
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> playStore = PlayStore(this, playStorePurchasingListener)
            AppsStore.AMAZON_APPS_STORE -> PurchasingService.registerListener(this, amazonStorePurchasingListener)
        }
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> Apptentive.setRatingProvider(GooglePlayRatingProvider())
            AppsStore.AMAZON_APPS_STORE -> Apptentive.setRatingProvider(AmazonAppstoreRatingProvider())
        }

        // A signed-in user counts as whitelisted when at least one whitelist document has a
        // matching uid. Only the success path writes the flag, so a failed query keeps the
        // previously cached value.
        val currentUser = FirebaseAuth.getInstance().currentUser
        if (currentUser != null) {
            FirebaseFirestore.getInstance().collection("whitelist").whereEqualTo("uid", currentUser.uid).limit(1).get()
                .addOnSuccessListener(this) { documentSnapshots ->
                    val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                    if (!documentSnapshots.isEmpty) {
                        prefs.edit().putBoolean("is_on_whitelist", true).apply()
                    } else {
                        prefs.edit().putBoolean("is_on_whitelist", false).apply()
                    }
                }
        } else {
            // With no signed-in user the flag is cleared, so an earlier user's whitelist status
            // does not carry over.
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            prefs.edit().putBoolean("is_on_whitelist", false).apply()
        }
    }

    override fun onResume() {
        super.onResume()
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> {
                // Purchases and prices are requested only when the billing connection reported OK;
                // otherwise this resume asks for nothing.
                if (playStore.billingClientResponseCode == BillingClient.BillingResponseCode.OK) {
                    playStore.queryPurchases()
                    fetchProductData()
                }
            }

            AppsStore.AMAZON_APPS_STORE -> {
                Log.d(TAG, "PurchasingService.IS_SANDBOX_MODE=" + PurchasingService.IS_SANDBOX_MODE)
                PurchasingService.getUserData()
                // Passing true asks for the full purchase history instead of only changes since
                // the last call. Results arrive in AppsStorePurchasingListener.
                PurchasingService.getPurchaseUpdates(true)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        saveInstanceState(outState)
    }

    override fun onDestroy() {
        // The Play connection is released before super.onDestroy; Amazon needs no teardown here.
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> playStore.destroy()
            else -> {}
        }
        super.onDestroy()
    }

    override fun isSubscriber(): Boolean {
        val preferences = PreferenceManager.getDefaultSharedPreferences(this)
        // The cached whitelist flag overrides store inventory entirely.
        return if (preferences.getBoolean("is_on_whitelist", false)) {
            true
        } else when (MyBuildConfig.APPS_STORE) {
            // A null inventory, meaning not yet loaded, yields false.
            AppsStore.PLAY_STORE -> inventory.value?.any { it == YEARLY_SUBSCRIPTION_SKU } ?: false
            AppsStore.AMAZON_APPS_STORE -> inventory.value?.any { it == "photoplace.amazon.pro" } ?: false
        }
    }

    override fun launchBillingFlow() {
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> playStore.initiatePurchaseFlow(this, YEARLY_SUBSCRIPTION_SKU, "subs")
            AppsStore.AMAZON_APPS_STORE -> PurchasingService.purchase(YEARLY_SUBSCRIPTION_SKU_AMAZON)
        }
    }

    override fun fetchProductData() {
        when (MyBuildConfig.APPS_STORE) {
            AppsStore.PLAY_STORE -> playStore.querySkuDetailsAsync("subs", listOf(YEARLY_SUBSCRIPTION_SKU)) { billingResult, skuDetailsList ->
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Only an OK result replaces the list; other response codes keep the previous
                    // prices.
                    val list = skuDetailsList.map { skuDetails -> ProductDetails(skuDetails.sku, skuDetails.price, skuDetails.freeTrialPeriod, skuDetails.priceAmountMicros, skuDetails.priceCurrencyCode) }
                    productDetailsList.value = list
                }
            }

            AppsStore.AMAZON_APPS_STORE -> PurchasingService.getProductData(setOf(YEARLY_SUBSCRIPTION_SKU_AMAZON))
        }
    }

    override fun getPurchasedItemList(): List<String> {
        return inventory.value ?: emptyList()
    }

    override fun getProductDetailsList(): List<ProductDetails> {
        return productDetailsList.value ?: emptyList()
    }

    private fun onProductDetailsFetched(productDetailsList: List<ProductDetails>) {
        EventBus.getDefault().post(ProductDetailsFetchedEvent(productDetailsList))
    }

    protected open fun onInventoryUpdated(inventory: List<String>) {
        // Computed before the first-delivery listener fires, so the settings reset below uses the
        // same answer.
        val isSubscriber = isSubscriber()
        // The initialize listener fires only once, on the first inventory delivery after creation.
        if (!isInitialized) {
            initializeListener?.onPurchaseUpdated()
            isInitialized = true
        }
        Log.d(TAG, "onQueryPurchasesFinished() called with: inventory = [$inventory]")
        // Non-subscribers are forced back to the free defaults for logo and hashtag settings on
        // every inventory update.
        if (!isSubscriber
            && application is PhotoPlaceApplication) {
            (application as PhotoPlaceApplication).settings.setWeathershotLogo(true)
            (application as PhotoPlaceApplication).settings.setCustomLogoEnabled(false)
            (application as PhotoPlaceApplication).settings.setAddApplicationNameHashtag(true)
            (application as PhotoPlaceApplication).settings.setAddOwnHashtag(false)
        }
            // The onboarding dialog is looked up by a tag equal to its class name.
            supportFragmentManager.getFragment(OnBoardingPremiumDialog::class.java)?.refresh()
        refresh()
        EventBus.getDefault().post(InventoryUpdatedEvent(inventory))
    }

    override fun refresh() {}

    fun setInitializeListener(initializeListener: OnInitializeListener) {
        this.initializeListener = initializeListener
    }

    private inner class PlayStorePurchasingListener : PlayStore.PurchasingListener {

        override fun onInventoryUpdated(inventory: List<String>) {
            // setValue must run on the main thread, so this callback is expected to arrive there.
            // It triggers the inventory observer.
            this@BillingActivity.inventory.value = inventory
        }

        override fun onPurchasesUpdatedSuccess(purchases: List<Purchase>?) {
            Log.d(TAG, "onPurchasesUpdatedSuccess() called with: purchases = [$purchases]")
            // Trial analytics are logged only when exactly one purchase arrives and exactly one
            // product is known, so the price and SKU can be tied to that purchase.
            if (purchases?.size == 1) {
                val purchase = purchases.first()
                val productDetailsList = getProductDetailsList()
                if (productDetailsList.size == 1) {
                    val productDetails = productDetailsList.first()
                    // Micros are millionths of the currency unit, so for example 4_990_000 becomes
                    // 4.99.
                    val price = (productDetails.priceAmountMicros / 1_000_000f)
                    val bigDecimal = BigDecimal(price.toDouble())
                    val firebaseAnalytics = analyticsCenter.getAnalytics("firebase")
                    if (firebaseAnalytics != null) {
                        val bundle = Bundle()
                        // The order ID sent to analytics is an MD5 digest of the purchase token
                        // rather than the token itself.
                        val md5 = DigestUtils.md5(purchase.purchaseToken)
                        bundle.putString("orderID", String(md5))
                        bundle.putString("currency", productDetails.priceCurrencyCode)
                        bundle.putInt("quantity", 1)
                        bundle.putString("item_id", productDetails.sku)
                        bundle.putFloat("value ", price)
                        firebaseAnalytics.logEvent("subscriptions_start_trial", bundle)
                    }
                    val appsFlyerAnalytics = analyticsCenter.getAnalytics("appsflyer")
                    if (appsFlyerAnalytics != null) {
                        appsFlyerAnalytics.logEvent("af_start_trial", null)
                    }
                }
            }
        }
    }

    private inner class AppsStorePurchasingListener : PurchasingListener {

        override fun onProductDataResponse(response: ProductDataResponse) {
            if (response.requestStatus == ProductDataResponse.RequestStatus.SUCCESSFUL) {
                // Only the SKU, the price string and a fixed trial value are passed for each
                // Amazon product.
                productDetailsList.value = response.productData.values.map { product -> ProductDetails(product.sku, product.price, "P7D") }
            }
        }

        override fun onPurchaseResponse(response: PurchaseResponse) {
            if (response.requestStatus == PurchaseResponse.RequestStatus.SUCCESSFUL) {
                val receipt = response.receipt
                // Reports the purchase as fulfilled. Inventory is not changed here; it updates on
                // the next purchase-updates response, such as the one onResume requests.
                PurchasingService.notifyFulfillment(receipt.receiptId, FulfillmentResult.FULFILLED)
            }
        }

        override fun onPurchaseUpdatesResponse(response: PurchaseUpdatesResponse) {
            // Failed requests leave inventory unchanged.
            if (response.requestStatus == PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL) {
                // Sorting by purchase date ascending and taking the last match gives the newest
                // pro receipt. With receipts from January and March, the March one is picked.
                val receipt = response.receipts.sortedBy { it.purchaseDate }.findLast { it.sku == "photoplace.amazon.pro" }
                if (receipt != null) {
                    if (!receipt.isCanceled) {
                        inventory.value = listOf(receipt.sku)
                    } else {
                        // A cancelled subscription stays active until its cancel date
                        if (Date().after(receipt.cancelDate)) {
                            inventory.value = listOf()
                        } else {
                            inventory.value = listOf(receipt.sku)
                        }
                    }
                } else {
                    // No pro receipt at all still sets a value, so onInventoryUpdated runs and
                    // non-subscriber defaults apply.
                    inventory.value = listOf()
                }
            }
        }

        override fun onUserDataResponse(response: UserDataResponse) {
        }
    }

    private fun saveInstanceState(outState: Bundle) {
        // While inventory is still unknown nothing is saved, so after recreation it stays null.
        inventory.value?.let {
            outState.putStringArray("inventory", it.toTypedArray())
        }
    }

    private fun restoreInstanceState(savedInstanceState: Bundle) {
        if (savedInstanceState.containsKey("inventory")) {
            // If the stored array is missing, the inventory is restored as an empty list.
            inventory.value = savedInstanceState.getStringArray("inventory")?.toList() ?: emptyList()
        }
    }

    interface OnInitializeListener {

        /**
         * Called once, when the first inventory value reaches onInventoryUpdated.
         */
        fun onPurchaseUpdated()
    }

    private fun <T : Fragment> FragmentManager.getFragment(tClass: Class<T>): T? {
        val fragment = findFragmentByTag(tClass.name)
        // isInstance returns false for null, so the non-null assertion is reached only with a real
        // fragment. A detached fragment is reported as absent.
        if (tClass.isInstance(fragment) && !fragment!!.isDetached) return tClass.cast(fragment)
        return null
    }

    companion object {

        private const val TAG = "BillingActivity"
        private const val YEARLY_SUBSCRIPTION_SKU = "byss.mobi.photoplace.yearly"
        private const val YEARLY_SUBSCRIPTION_SKU_AMAZON = "photoplace.amazon.yearly"
    }
}
