// Stand-in for Amazon In-App Purchasing's PurchasingService (the served com.amazon.device:amazon-appstore-sdk 3.0.3
// lacks IS_SANDBOX_MODE and needs the Amazon Appstore on the device). Billing is not rebuilt: the stand-in's store
// knows no products and holds no receipts, so the user stays unpaid; each answer reaches the registered listener
// on the main thread.
package com.amazon.device.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amazon.device.iap.model.FulfillmentResult;
import com.amazon.device.iap.model.ProductDataResponse;
import com.amazon.device.iap.model.PurchaseResponse;
import com.amazon.device.iap.model.PurchaseUpdatesResponse;
import com.amazon.device.iap.model.RequestId;
import com.amazon.device.iap.model.UserDataResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.function.Consumer;

public final class PurchasingService {
    /** True: this is no live Appstore. */
    public static final boolean IS_SANDBOX_MODE = true;

    private static PurchasingListener listener;

    private PurchasingService() {
    }

    public static void registerListener(Context context, PurchasingListener purchasingListener) {
        listener = purchasingListener;
    }

    public static RequestId getUserData() {
        RequestId id = new RequestId();
        answer(l -> l.onUserDataResponse(new UserDataResponse(id, UserDataResponse.RequestStatus.SUCCESSFUL)));
        return id;
    }

    /**
     * reset is ignored; in the SDK true asks for every receipt from the start, but there are none
     * here.
     */
    public static RequestId getPurchaseUpdates(boolean reset) {
        RequestId id = new RequestId();
        answer(l -> l.onPurchaseUpdatesResponse(new PurchaseUpdatesResponse(id, PurchaseUpdatesResponse.RequestStatus.SUCCESSFUL, new ArrayList<>())));
        return id;
    }

    /** The store has no product of the asked SKUs. */
    public static RequestId getProductData(Set<String> skus) {
        RequestId id = new RequestId();
        answer(l -> l.onProductDataResponse(new ProductDataResponse(id, ProductDataResponse.RequestStatus.SUCCESSFUL, new HashMap<>())));
        return id;
    }

    /** The store has no product to sell under the SKU. */
    public static RequestId purchase(String sku) {
        RequestId id = new RequestId();
        answer(l -> l.onPurchaseResponse(new PurchaseResponse(id, PurchaseResponse.RequestStatus.INVALID_SKU, null)));
        return id;
    }

    /** The store has no receipt to fulfil. */
    public static void notifyFulfillment(String receiptId, FulfillmentResult fulfillmentResult) {
    }

    private static void answer(Consumer<PurchasingListener> response) {
        PurchasingListener registered = listener;
        if (registered == null) return;
        new Handler(Looper.getMainLooper()).post(() -> response.accept(registered));
    }
}
