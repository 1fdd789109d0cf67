package mobi.cylerix.appdal.cloud.service;

import mobi.cylerix.appdal.common.model.LatLng;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for reverse geocoding; the LatLng is turned into the "latlng" query value by
 * whatever converter the Retrofit instance registers.
 */
public interface GeocodingService {

    /**
     * @param apiKey   Geocoding API key
     * @param latLng   The latitude/longitude pair
     * @param lang     The language in which to return results
     * @return data
     */

    @GET("json")
    Call<String> request
            (@Query("key") String apiKey,
             @Query("latlng") LatLng latLng,
             @Query("language") String lang
            );
}
