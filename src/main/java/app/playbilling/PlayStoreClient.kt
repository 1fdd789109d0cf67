/*
 * Wraps a billing client. The init block builds the client, registers this object as its purchase
 * listener, and starts setup with a kind-0 BillingSetupTask. onPurchasesUpdated checks each
 * purchase's signature. It keeps the verified purchases in the shared purchases list and
 * acknowledges any that are not yet acknowledged, on an IO coroutine. It then reports the first
 * purchase of the update to the host and hands the whole accumulated list to processPurchases.
 * That method runs on the main dispatcher and derives the subscription expiry, the purchased flag
 * and the active product ids on the host's manager.
 */
package app.playbilling

import android.content.Context
import android.util.Log
import app.callbacks.TemperatureFormatter
import app.config.RemoteFlags
import app.options.ClientOption
import app.security.JsonUtils
import app.social.BillingManager
import app.util2.BillingClientBuilder
import app.wrapper.WrappedValue
import com.android.billingclient.api.Purchase
import java.io.IOException
import java.util.concurrent.TimeUnit
import billing.d_2
import billing.j_2
import billing.u_2
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import Qc.F_2

class PlayStoreClient(context: Context, var host: WrappedValue<BillingManager>?) : u_2 {
  /**
   * BillingSetupTask reads this to decide whether the inventory query runs immediately.
   */
  var ready = false
  /**
   * This list only grows: each successful update appends its verified purchases, and
   * processPurchases always receives the full list.
   */
  val purchases = ArrayList<Purchase>()
  var pendingResponse = -1
  val billingClient: d_2

  init {
    Log.d("PlayStore", "Creating Billing client.")
    billingClient = BillingClientBuilder(context).apply {
      connectivityPollInterval = ClientOption(false, 10)
      setListener(this@PlayStoreClient)
    }.build()
    val setupRunnable = BillingSetupTask(this, 0)
    Log.d("PlayStore", "Starting setup.")
    billingClient.j(
        TemperatureFormatter(
            25,
            this,
            setupRunnable
        )
    )
  }

  fun processPurchases(purchaseList: ArrayList<Purchase>) {
    // Nothing happens when host is null.
    GlobalScope.launch(Dispatchers.Main) {
      host?.run {
        val manager = value
        val subscriptionsFound = ArrayList<String>()
        manager.run {
          // -1 means no monthly or yearly product has been seen yet.
          var latestExpiryTime = -1L
          val timeMillisPerMonth = TimeUnit.DAYS.toMillis(30)
          purchaseList.forEach { purchase ->
            val skuList = purchase.products
            skuList.forEach {
              // Every product id is recorded, whether or not it matches a known SKU.
              subscriptionsFound += it
              //monthly products run for 30 days after the purchase
              if(it == RemoteFlags.MONTHLY_SKU_1 || it == RemoteFlags.MONTHLY_SKU_2 || it == RemoteFlags.MONTHLY_SKU_3) {
                // A monthly purchase at time 1,000 expires at 1,000 + 2,592,000,000 ms (30 days).
                if(latestExpiryTime == -1L || purchase.purchaseTime + timeMillisPerMonth > latestExpiryTime) {
                  latestExpiryTime = purchase.purchaseTime + timeMillisPerMonth
                }
              }
              //yearly products run for 12 such months after the purchase
              else if(it == RemoteFlags.YEARLY_SKU_1 || it == RemoteFlags.YEARLY_SKU_2 || it == RemoteFlags.YEARLY_SKU_3 || it == RemoteFlags.YEARLY_SKU_4 || it == RemoteFlags.YEARLY_SKU_5) {
                // A yearly term is 360 days, so a purchase at time 0 expires at 31,104,000,000 ms;
                // Int times Long gives a Long, so nothing overflows.
                if(latestExpiryTime == -1L || purchase.purchaseTime + 12 * timeMillisPerMonth > latestExpiryTime) {
                  latestExpiryTime = purchase.purchaseTime + 12 * timeMillisPerMonth
                }
              }
            }
          }
          val currentExpiry = subscriptionExpiry.value
          // Expiry only moves forward: with a stored 5,000 and a computed 3,000, 5,000 stays. A
          // null stored value counts as 0, so -1 never replaces it.
          if(latestExpiryTime > (currentExpiry ?: 0L)) {
            subscriptionExpiry.value = latestExpiryTime
          }
          // The flag is set even when no monthly or yearly product was found.
          setPurchased(true)
          activeSubscriptions.value = F_2.X(subscriptionsFound)
        }
      }
    }
  }

  override fun onPurchasesUpdated(billingResult: j_2, purchaseList: MutableList<Purchase>?) {
    Log.d(
        "PlayStore",
        "onPurchasesUpdated() called with: responseCode = [${billingResult.a}], inventory = [$purchaseList]"
    )
    // Only response code 0 is processed; every other code is only logged.
    when(billingResult.a) {
      0 -> {
        purchaseList?.forEach {
          // An IOException counts as a failed check, so that purchase is skipped without aborting
          // the loop.
          val isVerified = try {
            JsonUtils.verifyPurchase(
                RemoteFlags.PUBLIC_KEY,
                it.originalJson,
                it.signature
            )
          } catch(e: IOException) {
            Log.e("PlayStore", "Got an exception trying to validate a purchase: $e")
            false
          }

          if(isVerified) {
            Log.d("PlayStore", "Got a verified purchase: $it")
            purchases.add(it)
            if(!it.isAcknowledged) {
              E3.n().apply { a = it.purchaseToken }.run {
                GlobalScope.launch(Dispatchers.IO) {
                  acknowledgePurchase(this@PlayStoreClient, this@run)
                }
              }
            }
          }
          else {
            Log.i("PlayStore", "Got a purchase: $it; but signature is bad. Skipping...")
          }
        }

        // This uses the raw purchaseList, so the first purchase is reported whether or not it was
        // verified.
        GlobalScope.launch(Dispatchers.Main) {
          host?.run {
            purchaseList?.let {
              val firstSub = it.firstOrNull()
              if(firstSub != null) {
                val subs = firstSub.products
                firstSub.purchaseToken.run {
                  value.processPurchaseAnalytics2(
                      this,
                      subs
                  )
                }
              }
            }
          }
        }
        //process the complete list of verified purchases
        processPurchases(purchases)

      }
      else -> Log.w("PlayStore", "onPurchasesUpdated() got unknown responseCode: ${billingResult.a}")
    }
  }

  companion object {

  }
}
