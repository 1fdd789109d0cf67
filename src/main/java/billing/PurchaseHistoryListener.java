/*
 * Callback receiving a BillingResult and a raw list of purchase history records.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface PurchaseHistoryListener {

    void onPurchaseHistoryResponse(BillingResult billingResult, List purchasesHistoryList);
}
