/*
 * Collects a product type string and builds a ProductHolder from itself. As a query part it gives
 * that string as its SQL and binds nothing.
 */
package app.sort

import billing.ProductHolder
import sql.QueryPart
import sql.Statement

class ProductBuilder : QueryPart {

    val kind: Int
    var productType: String? = null

    constructor(type: Int) { this.kind = type }

    constructor(value: String?, type: Int): this(type) {
        // Both branches store the value, so every type keeps the given string.
        when (type) {
            3 -> { this.productType = value }
            else -> { this.productType = value }
        }
    }

    fun build(): ProductHolder {
        productType ?: throw IllegalArgumentException("Product type must be set")
        return ProductHolder(this)
    }

    override fun toString(): String {
        return when (kind) {
            0 -> this.productType!!
            else -> super.toString()
        }
    }

    override fun bind(statement: Statement?) {}

    override fun sql(): String? = productType
}
