/*
 * Runs one step of the billing start-up chain, chosen by kind. Kind 0 creates a kind-1 task and
 * runs it at once if the client is ready, or otherwise passes it to billingClient.j. Any other
 * kind queries "inapp" products.
 */
package app.playbilling

import android.util.Log
import app.callbacks.TemperatureFormatter
import app.sort.ProductBuilder

class BillingSetupTask(private val manager: PlayStoreClient, private val kind: Int) : Runnable {
  override fun run() {
    when (kind) {
      0 -> {
        Log.d("PlayStore", "Setup successful. Querying inventory.")
        manager.run {
          val querySubsRunnable = BillingSetupTask(manager, 1)
          // A kind-1 task takes the else branch, so the chain stops after one query.
          if(ready) querySubsRunnable.run() else billingClient.j(TemperatureFormatter(25, manager, querySubsRunnable))
        }
      }
      else -> {
        val inAppQuery = ProductBuilder(5).apply {
          setType("inapp")
        }.build()

        manager.run {
          billingClient.i(
            inAppQuery,
            apptentive.com.android.feedback.messagecenter.view.d_2(manager, 29)
          )
        }
      }
    }
  }
}
