// Stand-in for Amazon In-App Purchasing's ProductDataResponse (see com.amazon.device.iap.PurchasingService).
package com.amazon.device.iap.model;

import java.util.Map;

/**
 * Lacks the SDK's getters for the request ID and unavailable SKUs.
 */
public final class ProductDataResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;
    private final Map<String, Product> productData;

    public ProductDataResponse(RequestId requestId, RequestStatus requestStatus, Map<String, Product> productData) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
        this.productData = productData;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public Map<String, Product> getProductData() {
        return productData;
    }

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }
}
