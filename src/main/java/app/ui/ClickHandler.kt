/*
 * Handles the premium dialog's buttons by kind. Kind 0 only closes the dialog. Kind 1 and every
 * other kind request a purchase of the primary or secondary product through the event bus and then
 * close it.
 */
package app.ui

import android.view.View
import app.events.PurchaseRequestEvent
import app.wrapper.EventBus

class ClickHandler(
    private val dialog: PremiumDialog,
    private val kind: Int
) : Function1<View, Unit> {
    override fun invoke(view: View) {
        when (kind) {
            0 -> {
                dialog.dismissAllowingStateLoss()
            }
            1 -> {
                val product = dialog.primaryProduct
                // The purchase event and the dialog's notice are skipped when the product or its
                // SKU is null, yet the dismiss below still runs.
                if (product != null) {
                    val sku = product.sku
                    if (sku != null) {
                        EventBus.getDefault().post(PurchaseRequestEvent(sku))
                        dialog.onPurchaseRequested()
                    }
                }
                dialog.dismiss()
            }
            else -> {
                val product = dialog.secondaryProduct
                if (product != null) {
                    val sku = product.sku
                    if (sku != null) {
                        EventBus.getDefault().post(PurchaseRequestEvent(sku))
                        dialog.onPurchaseRequested()
                    }
                }
                dialog.dismiss()
            }
        }
    }
}
