// Stand-in for Amazon In-App Purchasing's UserDataResponse (see com.amazon.device.iap.PurchasingService).
package com.amazon.device.iap.model;

/**
 * Lacks the SDK's getters for the request ID and user data.
 */
public final class UserDataResponse {
    private final RequestId requestId;
    private final RequestStatus requestStatus;

    public UserDataResponse(RequestId requestId, RequestStatus requestStatus) {
        this.requestId = requestId;
        this.requestStatus = requestStatus;
    }

    public RequestStatus getRequestStatus() {
        return requestStatus;
    }

    public enum RequestStatus {
        SUCCESSFUL,
        FAILED,
        NOT_SUPPORTED
    }
}
