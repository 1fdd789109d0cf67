/*
 * Declares a reverse.php call taking latitude, longitude and an API version, returning c_2 of
 * String.
 */
package app.network.api

import Eg.c_2
import Fg.o_2
import Fg.t_2

interface PlacesClient {

    @o_2("reverse.php")
    fun reverseGeocode(
        @t_2("lat") latitude: Double,
        @t_2("lng") longitude: Double,
        @t_2("api") apiVersion: String
    ): c_2<String>
}
