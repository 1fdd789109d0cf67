/*
 * A data class that wraps a list of ProductDetails values in one property.
 */
package mobi.cylerix.photoplace.events

import mobi.cylerix.photoplace.billing.ProductDetails

data class ProductDetailsFetchedEvent(
    val productDetailsList: List<ProductDetails>
)
