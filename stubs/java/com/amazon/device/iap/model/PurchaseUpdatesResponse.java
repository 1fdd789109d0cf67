// Stand-in for Amazon In-App Purchasing's PurchaseUpdatesResponse (see com.amazon.device.iap.PurchasingService).
package com.amazon.device.iap.model;

import java.util.List;

/**
 * Lacks the SDK's getters for the request ID, user data and hasMore.
 */
public final class PurchaseUpdatesResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final List<Receipt> receipts;

    public PurchaseUpdatesResponse(RequestId requestId, RequestStatus requestStatus, List<Receipt> receipts) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.receipts = receipts;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public List<Receipt> getReceipts() {
        return receipts;
    }

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }
}
