/*
 * Serializable skin set description, where sku and background default to null when absent from the
 * input.
 */
package mobi.cylerix.photoweather.overlays.data

import kotlinx.serialization.Serializable

@Serializable
data class SkinSetDetails (
    val id: String,
    val displayName: String,
    val sku: String? = null,
    val background: String? = null
) {
    /**
     * Compares all four fields, the same ones the generated hashCode uses, so equal sets also hash
     * alike.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as SkinSetDetails

        if (id != other.id) return false
        if (displayName != other.displayName) return false
        if (sku != other.sku) return false
        if (background != other.background) return false

        return true
    }
}
