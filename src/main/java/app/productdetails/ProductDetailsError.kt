/*
 * Pairs an error code with its message as a value object whose equality, hash and string form all
 * use both fields.
 */
package app.productdetails

class ProductDetailsError(
    val errorCode: Int,
    val errorMessage: String
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductDetailsError) return false

        if (errorCode != other.errorCode) return false
        return errorMessage == other.errorMessage
    }

    override fun hashCode(): Int {
        // Combines both fields with multiplier 31, the same fields that equals compares.
        var result = errorCode.hashCode()
        result = 31*result + errorMessage.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductDetailsError(errorCode=$errorCode, errorMessage=$errorMessage)"
    }
}
