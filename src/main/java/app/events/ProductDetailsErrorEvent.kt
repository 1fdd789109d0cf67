/*
 * Data class wrapping one ProductDetailsError, giving value-based equality and copy.
 */
package app.events

import app.productdetails.ProductDetailsError

data class ProductDetailsErrorEvent(
    val error: ProductDetailsError
)
