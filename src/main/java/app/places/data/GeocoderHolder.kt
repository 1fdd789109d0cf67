package app.places.data

import android.content.Context
import android.location.Address
import android.location.Geocoder

class GeocoderHolder(context: Context) {
    companion object {

        /**
         * Picks the best human-readable place name from a geocoded [address].
         * For addresses in England without a locality, it looks for the
         * comma-separated part of an address line that holds the postal code
         * and returns that part with the postal code removed.
         */
        fun placeNameOf(address: Address): String? {
            // England addresses without a locality fall back to the postal-code part of an address
            // line, then to the admin area.
            if (address.getAdminArea() == "England") {
                if (address.getLocality() == null) {
                    if (address.getPostalCode() != null) {
                        val maxAddressLineIndex: Int = address.getMaxAddressLineIndex()
                        if (maxAddressLineIndex >= 0) {
                            var lineIndex: Int = 0
                            // Scans address lines 0 through maxAddressLineIndex inclusive and
                            // returns the first match; with "Soho W1D 3QF, London" and code "W1D
                            // 3QF" the result is "Soho".
                            while (true) {
                                val addressLine: String? = address.getAddressLine(lineIndex)
                                var name: String? = null
                                if (addressLine != null) {
                                    val part = addressLine.split(",")
                                        .firstOrNull { it.contains(address.getPostalCode()) }
                                    if (part != null) {
                                        // Removing the code can leave an empty string when a part
                                        // holds only the code; that empty name is still returned.
                                        name = part.replace(address.getPostalCode(), "").trim()
                                    }
                                }
                                if (name != null) {
                                    return name
                                }
                                if (lineIndex == maxAddressLineIndex) {
                                    break
                                }
                                lineIndex++
                            }
                        }
                    }
                    return address.getAdminArea()
                }
                return address.getLocality()
            }
            val locality = address.getLocality()
            // Outside England the locality wins, then the admin area, which may itself be null.
            return if (locality == null) {
                address.getAdminArea()
            } else {
                locality
            }
        }

        /**
         * US addresses -> admin area (state) when known, everything else -> country name.
         * Returns null when the country name is missing.
         */
        fun countryOf(address: Address): String? {
            if (address.getCountryName() == null) {
                return null
            }
            // For "United States" the state is returned when known, otherwise the country name.
            return when (address.getCountryName()) {
                "United States" -> address.getAdminArea() ?: address.getCountryName()
                else -> address.getCountryName()
            }
        }
    }
    val geocoder: Geocoder =
        Geocoder(context)

}
