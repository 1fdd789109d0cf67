/*
 * Reverse-geocodes one coordinate pair into a list of PlaceData entries and hands them, with the
 * request code, to ApplyValuesCoroutine on the main dispatcher. fetch takes the geocoder and
 * placesRepository from the WhatsNewViewModel it was given and asks for up to ten addresses. It
 * measures each address's distance from the requested point and sorts the addresses with
 * MultiComparator over those distances. It then collects feature names that are not plain numbers,
 * at most one US state code, and a set of fields from the first address. Nothing is delivered when
 * no Geocoder is present or when any step throws, because the exception is only logged.
 */
package app.media2

import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.util.Log
import app.places.data.AddressFormatter
import app.places.repo.ApplyValuesCoroutine
import app.sort.MultiComparator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.photoplace.data.places.PlaceData
import java.util.HashMap
import java.util.regex.Pattern

class GeocodeFetchJob(private val repository: WhatsNewViewModel, private val requestCode: String, private val latitude: Double, private val longitude: Double) {

    fun fetch() {
        val placesRepository = repository.placesRepository
        val code = requestCode
        val lat = latitude
        val lon = longitude

        println("PlacesRepository.fetch")

        val geocoder = placesRepository.geocoder

        try {
            if (Geocoder.isPresent()) {
                // getFromLocation is synchronous, so fetch should be called off the main thread. A
                // null result becomes an empty list, which produces no entries but still launches
                // delivery.
                var addresses = geocoder.geocoder.getFromLocation(lat, lon, 10) ?: arrayListOf()
                val results = mutableListOf<PlaceData>()
                val distanceResults = FloatArray(1)
                val addressDistanceMap = HashMap<Address, Float>()
                val pattern = Pattern.compile("[\\d]+[\\s-/|]*[\\d]*")
                for (address in addresses) {
                    Location.distanceBetween(address.latitude, address.longitude, lat, lon, distanceResults)
                    // distanceResults[0] holds the distance in meters. The same one-element array
                    // is reused for every address, so its value is copied into the map straight
                    // away.
                    addressDistanceMap[address] = distanceResults[0]
                }
                if (addresses.size > 1) {
                    addresses.sortWith(MultiComparator(addressDistanceMap, 5))
                }

                var stateCodeResult : PlaceData? = null
                for (address in addresses) {
                    // The regex must match the whole name, so a feature name that is only a
                    // number, such as 12, is skipped, while a name like 12 Main Street is kept.
                    if (address.featureName != null && !pattern.matcher(address.featureName).matches()) {
                        results.add(PlaceData("feature", address.featureName).apply { latitude = address.latitude; longitude = address.longitude })
                    }
                    // Only the first US address is searched, but every line in it is scanned, so
                    // the last line that has a matching piece sets the state code.
                    if (address.countryName == "United States" && stateCodeResult == null) {
                        for (i in 0..address.maxAddressLineIndex) {
                            val line = address.getAddressLine(i)
                            val stateCodes = line.split(',')
                            // A null postalCode matches no piece by code; only a two-character
                            // piece can then match.
                            val stateCode = stateCodes.firstOrNull { (address.postalCode?.let { postal -> it.contains(postal) } ?: false) || it.trim().length == 2 }
                            if (stateCode != null) {
                                stateCodeResult = PlaceData("stateCode", stateCode.trim().substring(0, 2)).apply { latitude = address.latitude; longitude = address.longitude }
                            }
                        }
                    }
                }
                if (stateCodeResult != null) {
                    results.add(stateCodeResult)
                }

                // The entries below come from the first address after sorting. thoroughfare falls
                // back to subAdminArea, then subLocality, then locality, and the locality entry
                // uses featureName when placeNameOf returns null.
                addresses.firstOrNull()?.apply address@{
                    (thoroughfare ?: (subAdminArea ?: (subLocality ?: locality)))?.let { results.add(PlaceData("thoroughfare", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                    AddressFormatter.placeNameOf(this)?.let { results.add(PlaceData("locality", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) } ?: run { featureName?.let { results.add(PlaceData("locality", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) } }
                    AddressFormatter.countryOf(this)?.let { results.add(PlaceData("countryName", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                    countryCode?.let { results.add(PlaceData("countryCode", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                    adminArea?.let { results.add(PlaceData("adminArea", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                    subLocality?.let { results.add(PlaceData("subLocality", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                    subAdminArea?.let { results.add(PlaceData("subAdminArea", it).apply { latitude = this@address.latitude; longitude = this@address.longitude }) }
                }
                GlobalScope.launch(Dispatchers.Main, block = ApplyValuesCoroutine(placesRepository, code, results))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Log.e("GeocoderDataSource", "", e)
        }
    }
}
