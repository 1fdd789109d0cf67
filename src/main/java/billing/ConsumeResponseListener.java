/*
 * Callback receiving a BillingResult and a raw purchase list after a consume.
 */
package billing;

import com.android.billingclient.api.BillingResult;

import java.util.List;

public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, List purchases);
}
