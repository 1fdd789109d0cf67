/*
 * Groups services for one Context: a geokeo Retrofit built lazily by ServiceFactory type 0,
 * another lazy service, and country names from a string-array resource.
 */
package app.places.data

import android.content.Context
import app.work.ModuleCallback
import mobi.cylerix.photowheater.R
import stickers.LocationCallback

class ApiHolder(context: Context) {
    companion object

    val geokeoApi = lazy(ServiceFactory(context, 0))

    val weatherApi = lazy(ModuleCallback(this, 11))

    val countryNames: LocationCallback =
        LocationCallback(
            context.resources.getStringArray(R.array.map_country_names)
        )
}
