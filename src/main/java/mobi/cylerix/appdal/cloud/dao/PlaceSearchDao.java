/*
 * Sends Google Places nearby-search requests asynchronously through a shared singleton. request
 * builds a call from the key, location, radius and language, logs it, and enqueues it. Each HTTP
 * reply is wrapped with those inputs in a ResponseInfo and given to the one registered Callback as
 * a raw string body. Transport failures are only logged, so no callback follows a failed request.
 * Because the callback is a single field, setting it replaces the previous receiver for everyone
 * who uses the singleton.
 */
package mobi.cylerix.appdal.cloud.dao;

import mobi.cylerix.appdal.cloud.base.RetrofitHttpClient;
import mobi.cylerix.appdal.cloud.base.ToStringConverterFactory;
import mobi.cylerix.appdal.cloud.service.PlaceSearchAPI;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.logger.Logcat;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PlaceSearchDao extends RetrofitHttpClient {

    /**
     * Built on the first getInstance call and then reused.
     */
    private static PlaceSearchDao instance;
    private PlaceSearchAPI placeSearchAPI;
    private Callback callback;

    public static PlaceSearchDao getInstance() {
        if (instance == null) {
            instance = new PlaceSearchDao();
        }
        return instance;
    }

    private PlaceSearchDao() {
        // This depends on the base-class initializer having already assigned retrofit.
        placeSearchAPI = retrofit.create(PlaceSearchAPI.class);
    }

    @Override
    protected Retrofit getRetrofit() {
        // The base URL ends at the nearbysearch directory with a trailing slash, so the service's
        // relative path resolves inside it.
        return new Retrofit.Builder()
                .baseUrl("https://maps.googleapis.com/maps/api/place/nearbysearch/")
                .addConverterFactory(new ToStringConverterFactory())
                .build();
    }

    /**
     * The result arrives later on Retrofit's callback thread, not as a return value.
     */
    public void request(String key, final LatLng location, final int radius, final String language) {

        final Call<String> request = placeSearchAPI.request(key, location, radius, language);
        // Logging the built request does not send it; only enqueue does.
        Logcat.INFO.log(this, request.request().toString());
        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // The inputs are captured as final locals, so each reply is paired with its own
                // query even when several requests are in flight.
                final RequestInfo requestInfo = new RequestInfo(call.request(), location, radius, language);
                // Non-2xx replies also arrive here, so receivers must check the status before
                // reading the body.
                if (callback != null) {
                    callback.onReceive(new ResponseInfo(requestInfo, response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logcat.ERROR.log(PlaceSearchDao.this, null, t);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class RequestInfo {

        private final Request request;
        private final LatLng location;
        private final int radius;
        private final String language;

        public RequestInfo(Request request, LatLng location, int radius, String language) {
            this.request = request;
            this.location = location;
            this.radius = radius;
            this.language = language;
        }

        public Request getRequest() {
            return request;
        }

        public LatLng getLocation() {
            return location;
        }

        public int getRadius() {
            return radius;
        }

        public String getLanguage() {
            return language;
        }
    }

    /**
     * Pairs the echoed query with the raw Retrofit response, whose body is null for error
     * statuses.
     */
    public class ResponseInfo {

        private final RequestInfo request;
        private final Response<String> response;

        public ResponseInfo(RequestInfo request, Response<String> response) {
            this.request = request;
            this.response = response;
        }

        public RequestInfo getRequest() {
            return request;
        }

        public Response<String> getResponse() {
            return response;
        }
    }

    public interface Callback {

        public void onReceive(ResponseInfo responseInfo);
    }
}
