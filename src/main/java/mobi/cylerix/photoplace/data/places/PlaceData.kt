/*
 * Models a serializable place keyed by type and name, with coordinates set after construction and
 * ignored by equality, hashing and text form.
 */
package mobi.cylerix.photoplace.data.places

import kotlinx.serialization.Serializable

@Serializable
class PlaceData (
    val type: String,
    val name: String
) {
    /** latitude */
    var latitude: Double = 0.0

    /** longitude */
    var longitude: Double = 0.0

    init {
        // Runs on every construction, including each deserialization.
        println("PlaceData $type $name")
    }

    /**
     * Places with equal type and name are equal even at different coordinates, such as 0.0,0.0
     * versus 10.0,20.0.
     */
    override fun equals(other: kotlin.Any?): kotlin.Boolean {
        if (this === other) {
            return true
        }
        if (other !is PlaceData) {
            return false
        }
        if (type != other.type) {
            return false
        }
        if (name != other.name) {
            return false
        }
        return true
    }

    override fun hashCode(): kotlin.Int {
        // Kept consistent with equals: only type and name contribute.
        return type.hashCode() * 31 + name.hashCode()
    }

    /**
     * Distinct locations with the same type and name print identically.
     */
    override fun toString(): kotlin.String {
        return "PlaceData(type=${type}, name=${name})"
    }
}
