/*
 * Copies the builder's productType string into an immutable productId field at construction.
 */
package billing;

import app.sort.ProductBuilder;

/**
 * Holds a product id.
 */
public final class ProductHolder {

    public final String productId;

    public ProductHolder(ProductBuilder b) {
        this.productId = b.productType;
    }

}
