/*
 * Describes a Gson-parsed skin set and judges its availability against the current clock. A null
 * period list means the set is always available and is not an event; otherwise it is available
 * only while now lies within some period, both bounds inclusive.
 */
package mobi.cylerix.photoplace.overlays.data

import com.google.gson.annotations.SerializedName
import java.util.Date

data class SkinSetDetails(
    @SerializedName("id")
    val id: String,
    @SerializedName("displayName")
    val displayName: String,
    @SerializedName("premium")
    val premium: Boolean = false,
    @SerializedName("sku")
    val sku: String?,
    @SerializedName("background")
    val background: String?,
    val availabilityPeriods: Array<AvailabilityPeriod>?
) {
    /**
     * An empty but non-null period list leaves isAvailable false, so such a set counts as expired.
     */
    val isExpired: Boolean get() = !isAvailable()

    // Available when there are no periods or the current time falls into any of them
    private fun isAvailable(): Boolean {
        var skill = true

        availabilityPeriods?.let {
            skill = false
            for (availability in it) {
                val tekker = Date().time
                skill = skill || availability.fromDate <= tekker && tekker <= availability.toDate
            }
        }
        return skill
    }

    /**
     * Returns the first period, in array order, that contains the current time, or null when none
     * matches or the list is null.
     */
    val currentAvailabilityPeriod: AvailabilityPeriod? get() {
        availabilityPeriods?.forEach {
            val tekker = Date().time
            val condition = it.fromDate <= tekker && tekker <= it.toDate
            if(condition){
                return it
            }
        }
        return null
    }

    /**
     * True for any non-null list, even an empty one or one whose periods are all past.
     */
    val isEvent get() = availabilityPeriods.let{    it != null   }


    override fun toString(): String {
        return "SkinSetDetails(" +
                "id=$id, " +
                "displayName=$displayName, " +
                "premium=$premium, " +
                "sku=$sku, " +
                "background=$background, " +
                "availabilityPeriods=${availabilityPeriods?.contentToString()})"
    }
}
