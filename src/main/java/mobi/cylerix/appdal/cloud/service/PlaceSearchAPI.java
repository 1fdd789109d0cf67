package mobi.cylerix.appdal.cloud.service;

import mobi.cylerix.appdal.common.model.LatLng;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit interface for a nearby place search; the raw JSON body comes back as a String for a
 * parser to read.
 */
public interface PlaceSearchAPI {



    /**
     * @param location The latitude/longitude around which to retrieve place information.
     * @param radius   The distance (in meters) within which to return place results.
     * @param apiKey   Place API key
     * @param lang     The language code, indicating in which language the results should be returned, if possible.
     * @return data
     */
    @GET
    ("json")
    Call<String> request
            (
                    @Query("key")
                    String apiKey,
                    @Query("location")
                    LatLng location,
                    @Query("radius")
                    int radius,
                    @Query("language")
                    String lang);

}
