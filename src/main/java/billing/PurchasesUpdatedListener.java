package billing;

import java.util.List;

/**
 * Receives the result of a purchase update together with the affected purchases.
 */
public interface PurchasesUpdatedListener {

    /**
     * The purchases argument is null when delivered from a broadcast-manager result.
     */
    void onPurchasesUpdated(BillingResult billingResult, List purchases);

}
