/*
 * Callback that receives a purchase update as an integer response code.
 */
package mobi.cylerix.photoplace.billing

interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(responseCode: Int)
}
