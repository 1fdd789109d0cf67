/*
 * Dispatches one of three callbacks chosen by kind, with payload and target supplying the context
 * each one needs. Kind 0 handles a successful RevenueCat purchase: it reports analytics through
 * the BillingManager target, derives an expiry from the bought product IDs, and publishes that
 * expiry together with those IDs. Kind 1 stores coroutine context elements into an array at a
 * shared counter. Any other kind takes a Play Billing product details result and starts a
 * BillingTask for the first product, starting the PlayStoreClient connection first when the client
 * is not ready.
 */
package app.social

import android.util.Log
import app.billing.BillingActivity
import app.callbacks.ConnectionCallback
import app.config.RemoteFlags
import app.playstore.PlayStoreClient
import app.tasks.BillingTask
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ProductDetails
import com.revenuecat.purchases.CustomerInfo
import com.revenuecat.purchases.Package
import com.revenuecat.purchases.models.StoreTransaction
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref

class BillingCallback(
    val kind: Int,
    val payload: Any?,
    val target: Any?
) : (Any?, Any?) -> Unit {

    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> {
                val transaction = first as StoreTransaction?
                val info = second as CustomerInfo
                val pkg = payload as Package
                Log.i(
                    "Billing",
                    "launchBillingFlow() REVENUE_CAT purchasePackageWith() $pkg onSuccess: $transaction $info"
                )
                // A null transaction skips every state update, so hasPurchased, the expiry and the
                // active list keep their previous values.
                if (transaction != null) {
                    val list = transaction.productIds
                    val tkn = transaction.purchaseToken
                    val mgr = target as BillingManager
                    mgr.processPurchaseAnalytics2(tkn, list)
                    val txs = listOf(transaction)
                    // Twelve 30-day months: 12 * 30 * 86,400,000 = 31,104,000,000 ms, against
                    // 2,592,000,000 ms for the 30-day group below; IDs in neither group are still
                    // listed but add no expiry.
                    val yearlyWindow = ((13 - 1) * 30) * 24 * 60 * 60 * 1000L
                    var expiry = -1L
                    val skuList = mutableListOf<String>()
                    for (x in txs) {
                        for (id in x.productIds) {
                            skuList.add(id)
                            if (id == RemoteFlags.sku4 || id == RemoteFlags.sku2 || id == RemoteFlags.sku7) {
                                val end = x.purchaseTime + (30 * 24 * 60 * 60 * 1000L)
                                if (expiry == -1L || end > expiry) expiry = end
                            } else if (id == RemoteFlags.sku3 || id == RemoteFlags.sku1 || id == RemoteFlags.sku8) {
                                val end = x.purchaseTime + yearlyWindow
                                if (expiry == -1L || end > expiry) expiry = end
                            }
                        }
                    }
                    // Keeps the latest end among all IDs and only ever raises the stored expiry;
                    // e.g. stored null (read as 0) is replaced, while a stored value later than
                    // the new end is kept.
                    val curExp = mgr.subscriptionExpiry.value ?: 0L
                    if (expiry > curExp) mgr.subscriptionExpiry.value = expiry
                    mgr.hasPurchased = true
                    mgr.activeSubscriptions.value = skuList.toList()
                }
            }
            1 -> {
                // Collects the elements of a coroutine context into an array
                val idx = (target as Ref.IntRef).element++
                (payload as Array<CoroutineContext>)[idx] = second as CoroutineContext.Element
            }
            else -> {
                val billingResult = first as BillingResult
                val list = second as List<*>
                // Code 0 is the Play Billing OK response; any other code, or an empty list, ends
                // here with no effect.
                if (billingResult.responseCode == 0) {
                    val e2 = list.firstOrNull() as ProductDetails?
                    if (e2 != null) {
                        val activity = target as BillingActivity
                        val psc = payload as PlayStoreClient
                        val group = BillingTask(e2, psc, activity, 16)
                        if (psc.isReady) {
                            group.run()
                        } else {
                            val timeoutHandler = ConnectionCallback(25, psc, group)
                            psc.billingRepository.startConnection(timeoutHandler)
                        }
                    }
                }
            }
        }
    }
}
