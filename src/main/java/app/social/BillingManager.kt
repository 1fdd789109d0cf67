/*
 * Coordinates subscriptions for one of two backends selected by RemoteFlags.flavor: a
 * PlayStoreClient or the RevenueCat Purchases singleton. Lifecycle callbacks drive it: onResume
 * refreshes customer info and the product catalog, and onDestroy unregisters the manager and shuts
 * the backend down. Results return through BillingCallback, ManagerCallback and ProductCallback;
 * the kind-0 BillingCallback and the RevenueCat listener write activeSubscriptions and
 * subscriptionExpiry, which hasActiveSubscription reads. Play Store requests are wrapped in tasks
 * that run at once on a ready client or are handed to startConnection, and purchases are reported
 * per SKU to the registered analytics providers.
 */
package app.social

import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import app.analytics.AnalyticsCenter
import app.analytics.AnalyticsRegistry
import app.billing.BillingActivity
import app.callbacks.ConnectionCallback
import app.config.RemoteFlags
import app.journal.ClickAction
import app.playstore.PlayStoreClient
import app.playstore.PlayStoreRunnable
import app.prefs.PreferenceKeys
import app.products.ProductItem
import app.tasks.BillingTask
import app.wrapper.WrappedValue
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.LogLevel
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.PurchaseParams
import com.revenuecat.purchases.Purchases
import com.revenuecat.purchases.PurchasesConfiguration
import com.revenuecat.purchases.getCustomerInfoWith
import com.revenuecat.purchases.getOfferingsWith
import com.revenuecat.purchases.interfaces.UpdatedCustomerInfoListener
import com.revenuecat.purchases.purchaseWith
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class BillingManager(val context: Context, val analyticsCenter: AnalyticsCenter) : DefaultLifecycleObserver {

    /**
     * Set true by a processed purchase or a customer info update and never set back to false in
     * this class.
     */
    var hasPurchased = false
    var hasLoadedProducts = false
    var hasLoadedSubscriptions = false
    /**
     * Read by launchBillingFlow2 and processPurchaseAnalytics2 to look items up by package product
     * ID or by SKU; this class only reads it.
     */
    val productStates = MutableLiveData<List<ProductItem>>()
    val offerings = MutableLiveData<Any?>()
    val activeSubscriptions = MutableLiveData<List<String>>()
    /**
     * Epoch milliseconds; hasActiveSubscription treats null as 0, which is always in the past.
     */
    val subscriptionExpiry = MutableLiveData<Long>()
    /**
     * Assigned only for flavor ordinal 0, and every read below sits inside a flavor-0 branch, so
     * flavor 1 never touches this field.
     */
    lateinit var playStore: PlayStoreClient

    companion object {}

    init {
        // Ordinal 0 uses the Play Store client and 1 uses RevenueCat; any other ordinal throws,
        // here and in every flavor switch below.
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                playStore = PlayStoreClient(context, WrappedValue(this, 4))
            }
            1 -> {
                // RevenueCat is configured on a background coroutine
                GlobalScope.launch(Dispatchers.IO) {
                    Purchases.logLevel = LogLevel.INFO
                    val apiKey = context.getString(2131952623)
                    Purchases.configure(PurchasesConfiguration.Builder(context, apiKey).build())
                    // Each later customer info change pushed by RevenueCat is routed into
                    // updateFromCustomerInfo.
                    Purchases.sharedInstance.updatedCustomerInfoListener = UpdatedCustomerInfoListener { info ->
                        Log.i("Billing", "UpdatedPurchaserInfoListener() REVENUE_CAT $info")
                        updateFromCustomerInfo(info)
                    }
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        Log.i("Billing", "onDestroy()")
        // Removes itself first, so no further lifecycle callbacks reach this manager during or
        // after teardown.
        unregisterLifecycle(owner.lifecycle)
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                val client = this.playStore
                Log.d("PlayStore", "Destroying the manager.")
                // Clears the client's listener, then ends the connection only when the client
                // reports it is ready.
                client.listener = null
                val billingClient = client.billingRepository
                if (billingClient.isReady) {
                    billingClient.endConnection()
                }
            }
            1 -> {
                Purchases.sharedInstance.close()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        Log.i("Billing", "onPause()")
    }

    override fun onResume(owner: LifecycleOwner) {
        Log.i("Billing", "onResume()")
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                // With the Play Store, a refresh happens only while connectionState is 0; with
                // RevenueCat, every resume refreshes.
                if (this.playStore.connectionState == 0) {
                    queryCustomerInfo()
                    fetchProductData2()
                }
            }
            1 -> {
                queryCustomerInfo()
                fetchProductData2()
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    private fun unregisterLifecycle(lifecycle: Lifecycle) {
        Log.i("Billing", "unregisterLifecycle() $lifecycle")
        lifecycle.removeObserver(this)
    }

    fun queryCustomerInfo() {
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                val client = playStore
                // Runs the query directly on a ready client; otherwise the runnable, wrapped in
                // ConnectionCallback, is passed to startConnection. The same ready-or-connect
                // pattern is used for every Play Store request in this class.
                val runnable = PlayStoreRunnable(client, 1)
                if (client.isReady) {
                    runnable.run()
                } else {
                    client.billingRepository.startConnection(ConnectionCallback(25, client, runnable))
                }
            }
            1 -> {
                Purchases.sharedInstance.getCustomerInfoWith(ClickAction(3), ManagerCallback(this, 2))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun updateFromCustomerInfo(info: CustomerInfo) {
        // A missing latest expiration falls back to now, so hasActiveSubscription counts it as
        // active only while the active list is non-empty.
        val a: Long = info.latestExpirationDate?.time ?: System.currentTimeMillis()
        val list = info.activeSubscriptions
        subscriptionExpiry.value = a
        hasPurchased = true
        activeSubscriptions.value = list.toList()
    }

    fun getSubscriptions(): List<String> {
        return activeSubscriptions.value ?: emptyList()
    }

    /**
     * A whitelisted user returns true and also gets an expiry of Long.MAX_VALUE. Otherwise the
     * result is true when activeSubscriptions is non-empty or the expiry lies in the future; e.g.
     * an empty list with expiry 0 returns false.
     */
    fun hasActiveSubscription(): Boolean {
        if (PreferenceKeys.preferences(context.applicationContext).getBoolean("is_on_whitelist", false)) {
            subscriptionExpiry.value = Long.MAX_VALUE
            return true
        }
        val set = activeSubscriptions.value
        if (!(set != null) || set.isEmpty()) {
            if ((subscriptionExpiry.value ?: 0L) <= System.currentTimeMillis()) {
                return false
            }
        }
        return true
    }

    fun fetchProductData2() {
        Log.i("Billing", "fetchProductData()")
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                // Collects non-blank SKUs from RemoteFlags, skipping sku3 if it equals sku1, sku4
                // if it equals sku2, sku5 if it equals sku3, and sku6 if it equals sku5. Other
                // repeats, such as sku7 equal to sku1, are kept. Example: sku1 = sku3 = "a" and
                // sku2 = "b", with the rest blank, gives [a, b].
                val mutableList = mutableListOf<String>()
                val id1 = RemoteFlags.sku1
                if (!id1.isBlank()) {
                    mutableList.add(id1)
                }
                val id2 = RemoteFlags.sku2
                if (!id2.isBlank()) {
                    mutableList.add(id2)
                }
                val id3 = RemoteFlags.sku3
                if (!id3.isBlank() && id3 != id1) {
                    mutableList.add(id3)
                }
                val id4 = RemoteFlags.sku4
                if (!id4.isBlank() && id4 != id2) {
                    mutableList.add(id4)
                }
                val id5 = RemoteFlags.sku5
                if (!id5.isBlank() && id5 != id3) {
                    mutableList.add(id5)
                }
                val id6 = RemoteFlags.sku6
                if (!id6.isBlank() && id6 != id5) {
                    mutableList.add(id6)
                }
                val id7 = RemoteFlags.sku7
                if (!id7.isBlank()) {
                    mutableList.add(id7)
                }
                val id8 = RemoteFlags.sku8
                if (!id8.isBlank()) {
                    mutableList.add(id8)
                }
                val psc = playStore
                // The query result for all collected SKUs is handed to ProductCallback kind 0.
                val task = BillingTask(mutableList, psc, ProductCallback(this, 0), 15)
                if (psc.isReady) {
                    task.run()
                } else {
                    psc.billingRepository.startConnection(ConnectionCallback(25, psc, task))
                }
            }
            1 -> {
                // Both offering callbacks are ManagerCallback instances on this manager,
                // distinguished by kinds 0 and 1.
                Purchases.sharedInstance.getOfferingsWith(ManagerCallback(this, 0), ManagerCallback(this, 1))
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    fun launchBillingFlow2(activity: BillingActivity, sku: String) {
        Log.i("Billing", "launchBillingFlow() REVENUE_CAT sku: $sku")
        when (RemoteFlags.flavor.ordinal) {
            0 -> {
                val client = playStore
                // Flavor 0 first queries product details for this one SKU; BillingCallback kind 2
                // then starts a BillingTask for the first returned product on the given activity.
                val task = BillingTask(listOf(sku), client, BillingCallback(2, client, activity), 15)
                if (client.isReady) {
                    task.run()
                } else {
                    client.billingRepository.startConnection(ConnectionCallback(25, client, task))
                }
            }
            1 -> {
                // Finds the first loaded product whose RevenueCat package has a product ID equal
                // to sku; if productStates is null or nothing matches, p stays null and no
                // purchase starts.
                var p: Package? = null
                val currentPackages = productStates.value
                if (currentPackages != null) {
                    val expectedIdentifier = sku
                    val result = currentPackages.iterator()
                    var element: ProductItem? = null
                    while (true)
                        if (result.hasNext()) {
                            element = result.next()
                            val pkg = element.revenueCatPackage
                            if ((if (pkg != null) pkg.product.id else null) == expectedIdentifier) {
                                break
                            }
                        } else {
                            element = null
                            break
                        }
                    val item = element
                    if (item != null) p = item.revenueCatPackage
                }
                if (p != null) {
                    // purchaseWith takes the error handler before the success handler, so
                    // ProductCallback kind 1 handles failures and BillingCallback kind 0 handles
                    // success, updating this manager.
                    Purchases.sharedInstance.purchaseWith(
                        PurchaseParams.Builder(activity, p).build(),
                        ProductCallback(p, 1),
                        BillingCallback(0, p, this)
                    )
                }
            }
            else -> throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Reports each purchased SKU to the "firebase", "appsflyer" and "singular" providers, each
     * only if it is registered. A SKU with no matching item in productStates sends no event.
     * analyticsCenter must be an AnalyticsRegistry, or the cast throws ClassCastException.
     */
    fun processPurchaseAnalytics2(purchaseToken: String, skus: List<String>) {
        Log.i("Billing", "processPurchaseAnalytics(), skus: ${skus.joinToString(", ")}")
        if (!skus.isEmpty()) {
            for (x in skus) {
                var product: ProductItem? = null
                val items = productStates.value
                if (items != null) {
                    val expectedName = x
                    val result = items.iterator()
                    var element: ProductItem? = null
                    while (true)
                        if (result.hasNext()) {
                            element = result.next()
                            if (element.sku == expectedName) {
                                break
                            }
                        } else {
                            element = null
                            break
                        }
                    val item = element
                    if (item != null) product = item
                }
                if (product != null) {
                    val registry = analyticsCenter as AnalyticsRegistry
                    val analytics = registry.getProvider("firebase")
                    val y = product.priceAmountMicros
                    val currencyCode = product.currencyCode
                    if (analytics != null) {
                        val bundle = Bundle()
                        val md5: ByteArray
                        try {
                            // The order ID is the MD5 digest of the purchase token, with its 16
                            // raw bytes decoded as UTF-8 text.
                            val digest = MessageDigest.getInstance("MD5")
                            val data = purchaseToken.toByteArray(Charset.forName("UTF-8"))
                            md5 = digest.digest(data)
                        } catch (e: NoSuchAlgorithmException) {
                            // A missing MD5 algorithm surfaces as IllegalArgumentException and
                            // aborts the remaining SKUs.
                            throw IllegalArgumentException()
                        }
                        bundle.putString("orderID", String(md5, Charsets.UTF_8))
                        bundle.putString("currency", currencyCode)
                        bundle.putInt("quantity", 1)
                        bundle.putString("item_id", x)
                        // Price is stored in micros, so 4,990,000 becomes 4.99.
                        bundle.putFloat("value ", y / 1000000f)
                        analytics.logEvent(bundle, "subscriptions_start_trial")
                    }
                    val appsFlyer = registry.getProvider("appsflyer")
                    if (appsFlyer != null) {
                        // The "appsflyer" provider gets only the event name, with no parameters.
                        appsFlyer.logEvent(null, "af_start_trial")
                    }
                    val singular = registry.getProvider("singular")
                    if (singular != null) {
                        val bundle = Bundle()
                        bundle.putString("currency", currencyCode)
                        bundle.putInt("quantity", 1)
                        bundle.putString("item_id", x)
                        val details = product.skuDetails
                        // A missing skuDetails puts null into both name and type.
                        bundle.putString("name", details?.name)
                        bundle.putString("type", details?.productType)
                        bundle.putDouble("value ", y / 1000000.0)
                        singular.logEvent(bundle, "subscriptions_start_trial")
                    }
                }
            }
        }
    }
}
