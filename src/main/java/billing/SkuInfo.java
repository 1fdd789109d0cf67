package billing;

import skus.SkuBuilder;

/**
 * Holds a SKU and its offer token.
 */
public final class SkuInfo {

    public final String sku;

    public final String offerToken;

    /**
     * Copies the builder's SKU and offer token at construction.
     */
    public SkuInfo(SkuBuilder builder) {
        this.sku = builder.sku;
        this.offerToken = builder.offerToken;
    }
}
