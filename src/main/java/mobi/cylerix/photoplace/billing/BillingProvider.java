/*
 * Declares billing operations: loading product data, starting a purchase flow, and reporting
 * subscription status and purchased items.
 */
package mobi.cylerix.photoplace.billing;

import java.util.List;

public interface BillingProvider {
    void fetchProductData();
    List<ProductDetails> getProductDetailsList();
    void launchBillingFlow();
    boolean isSubscriber();
    List<String> getPurchasedItemList();
}
