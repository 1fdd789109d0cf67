package billing;

import java.util.List;

public interface PurchaseHistoryListener {

    /**
     * The list argument may be empty, as when a fallback result is delivered.
     */
    void onPurchaseHistoryResponse(BillingResult billingResult, List purchasesHistoryList);
}
