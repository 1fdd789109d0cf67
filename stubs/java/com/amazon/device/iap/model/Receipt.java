// Stand-in for Amazon In-App Purchasing's Receipt (see com.amazon.device.iap.PurchasingService): a purchase of a SKU.
package com.amazon.device.iap.model;

import java.util.Date;

public final class Receipt {
    private final String receiptId;
    private final String sku;
    private final Date purchaseDate;
    private final Date cancelDate;

    /** A cancelled receipt has a cancel date; null for one in force. */
    public Receipt(String receiptId, String sku, Date purchaseDate, Date cancelDate) {
        this.receiptId = receiptId;
        this.sku = sku;
        this.purchaseDate = purchaseDate;
        this.cancelDate = cancelDate;
    }

    public String getReceiptId() {
        return receiptId;
    }

    public String getSku() {
        return sku;
    }

    public Date getPurchaseDate() {
        return purchaseDate;
    }

    public Date getCancelDate() {
        return cancelDate;
    }

    public boolean isCanceled() {
        return cancelDate != null;
    }
}
