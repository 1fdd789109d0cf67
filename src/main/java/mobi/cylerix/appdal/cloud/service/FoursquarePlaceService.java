package mobi.cylerix.appdal.cloud.service;

import mobi.cylerix.appdal.common.model.LatLng;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Fetch data from Foursquare.
 */
public interface FoursquarePlaceService {

    /**
     * @param ll      The location specified as a string of comma-separated latitude, longitude
     * @param radius  meters
     * @param limit   results limit
     * @param locale  language
     * @param intent  When a target location of lat, lng, accuracy is specified, use intent=browse to find the most popular places within that target. Use intent=checkin to find places near that target that you are likely to be at. Venues will be returned nearly ordered by proximity.
     * @param version Foursquare date in YYYYMMDD format.
     * @return data
     */
    @GET
    ("venues/search/")
    Call<String> request
            (@Query("client_id")
             String clientId,
             @Query("client_secret")
             String clientSecretId,
             @Query("ll")
             LatLng ll,
             @Query("radius")
             int radius,
             @Query("limit")
             int limit,
             @Query("locale")
             String locale,
             @Query("intent")
             String intent,
             @Query("v")
             String version
            );
}
