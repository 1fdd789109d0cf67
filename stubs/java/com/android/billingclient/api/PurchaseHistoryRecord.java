// Stand-in for Google Play Billing's PurchaseHistoryRecord (see BillingClient). The stand-in's store has no
// purchase history, so none is made.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private PurchaseHistoryRecord() {
    }
}
