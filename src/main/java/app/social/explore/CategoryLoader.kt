package app.social.explore

import android.Manifest
import android.location.Address
import android.location.Geocoder
import android.location.Location
import app.journal.JournalAdapter
import com.google.firebase.auth.FirebaseAuth
import ec.Logger2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.cylerix.photoweather.features.social.model.CategorySnapshot
import mobi.cylerix.photoweather.features.social.model.SocialCategory
import java.io.IOException
import java.util.Locale
import wc.HostActivity

/**
 * Universal category posts load method. Queries the posts of every visible category that has a
 * custom category type, choosing the query by that type.
 */
class CategoryLoader(private val viewModel: JournalAdapter) {

    // Query the posts of each visible category with a custom category type
    suspend fun load() {
        // Launched loads are not tied to any lifecycle and keep running after the screen goes
        // away.
        val scope = GlobalScope

        // Categories with no customCategoryType are skipped, as are invisible ones.
        for (category in (viewModel.source as CategorySnapshot).categories) {
                category.customCategoryType?.let {

                if (category.visible)    // Check visibility of the category
                    query(category, it, scope)
            }
        }
    }

    /**
     * Fetch a specific category tailored query to the api, depending on its criteria. The categories
     * retrieve posts on different ways, such as local, global, etc.
     */
    private suspend fun query(category: SocialCategory, customCategoryType: String,
                          scope: CoroutineScope) {

        val ctx = viewModel.context
        val locationManager = viewModel.locationManager

        // Check location permissions...
        var permission = false
        // Either fine or coarse location permission counts as granted.
        if (Logger2.hasPermission(ctx as HostActivity,
                        Manifest.permission.ACCESS_FINE_LOCATION)) {

            permission = true
        } else if (Logger2.hasPermissions(ctx,
                        arrayOf(Manifest.permission.ACCESS_COARSE_LOCATION))) {

            permission = true
        }

        // Query posts according to the category's criteria.
        when (customCategoryType) {

            "global" -> {

                // Launch coroutine to query posts from the server
                scope.launch(Dispatchers.Main) {
                    GlobalPostsLoader(viewModel, category).load()
                }
            }

            "local" -> {

                // The list stays null unless permission, an available provider, a Geocoder and a
                // last known location are all present.
                var addresses: List<Address>? = null

                // Check if location permission is granted and geocode the current location to
                // find the current country.
                if (permission && locationManager.isAvailable && Geocoder.isPresent()) {

                    val location = locationManager.getBestLastLocation()
                    if (location != null) {

                        // Geocode to find the current country...
                        val latitude = location.latitude
                        val longitude = location.longitude

                        val geocoder = viewModel.geocoder
                        // Asks for at most one address, and this call blocks while it geocodes.
                        addresses = try {
                            geocoder.getFromLocation(latitude, longitude, 1)
                        } catch (e: IOException) {
                            null
                        }
                    }
                }

                // In case the address is missing, fall back to the default locale's country.
                val defaultLocale = Locale.getDefault()
                val address = addresses?.firstOrNull()
                // Each part falls back on its own, so a found address with no country code still
                // uses the locale's code.
                val country = (address?.countryName ?: defaultLocale.displayCountry) to
                        (address?.countryCode ?: defaultLocale.country)

                // Set the category's view title accordingly: instead of a generic `Local`, show
                // the current country, such as `Spain`
                category.name = category.name
                        .replace("{{countryName}}", country.first)

                // Launch coroutine to query posts from the server with the country filter
                scope.launch(Dispatchers.Main) {
                    CountryPostsLoader(viewModel, category, country.second).load()
                }
            }

            "followers" -> {

                // Fetch posts for the signed-in account of the social app.
                val followersUser = FirebaseAuth.getInstance(k9.i_2.e("social")).currentUser

                // Launch coroutine to query posts from the server
                followersUser?.let {
                    // Without a signed-in user on the social app instance, no query runs.
                    scope.launch(Dispatchers.Main) {
                        FollowersPostsLoader(viewModel, category, it).load()
                    }
                }
            }

            "localGPS" -> {

                // Fetch nearby photos
                var location: Location? = null
                // Without permission the location stays null and nothing is loaded.
                if (permission) {

                    if (locationManager.isAvailable) {
                        location = locationManager.getBestLastLocation()
                    }
                }

                // Launch coroutine to query posts from the server
                location?.let {
                    scope.launch(Dispatchers.Main) {
                        NearbyPostsLoader(viewModel, category, it).load()
                    }
                }
            }
        }
    }
}
