/*
 * Data class around an untyped list; equality and hashCode follow its contents.
 */
package app.events

data class ProductDetailsFetchedEvent(val productDetailsList: List<*>)
