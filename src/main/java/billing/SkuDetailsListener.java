/*
 * Callback receiving a BillingResult and an ArrayList of SKU details.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.ArrayList;

public interface SkuDetailsListener {

    void onSkuDetailsResponse(BillingResult billingResult, ArrayList skuDetailsList);

}
