// Stand-in for Amazon In-App Purchasing's Product (see com.amazon.device.iap.PurchasingService).
package com.amazon.device.iap.model;

/**
 * Carries only SKU and price, unlike the SDK's Product.
 */
public final class Product {
    private final String sku;
    private final String price;

    public Product(String sku, String price) {
        this.sku = sku;
        this.price = price;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }
}
