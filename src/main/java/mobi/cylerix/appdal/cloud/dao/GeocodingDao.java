/*
 * Calls the Google Geocoding web API asynchronously through a shared singleton and hands each HTTP
 * reply, with the parameters that produced it, to one registered Callback. reverseGeocode builds
 * the call from the key, location and language, logs the request, and enqueues it. Replies arrive
 * on Retrofit's callback thread as raw strings. Failures are only logged, and no callback runs for
 * them.
 */
package mobi.cylerix.appdal.cloud.dao;

import mobi.cylerix.appdal.cloud.base.RetrofitHttpClient;
import mobi.cylerix.appdal.cloud.base.ToStringConverterFactory;
import mobi.cylerix.appdal.cloud.service.GeocodingService;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.logger.Logcat;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class GeocodingDao extends RetrofitHttpClient {

    /**
     * Created on first use and shared by every caller, so a setCallback from one caller replaces
     * another's.
     */
    private static GeocodingDao instance;
    private GeocodingService geocodingService;
    private Callback callback;

    public static GeocodingDao getInstance() {
        if (instance == null) {
            instance = new GeocodingDao();
        }
        return instance;
    }

    private GeocodingDao() {
        // retrofit is already set, because the base-class initializer runs before this constructor
        // body.
        geocodingService = retrofit.create(GeocodingService.class);
    }

    @Override
    protected Retrofit getRetrofit() {
        // The trailing slash lets the service's relative path resolve under the geocode directory.
        return new Retrofit.Builder()
                .baseUrl("https://maps.googleapis.com/maps/api/geocode/")
                .addConverterFactory(ToStringConverterFactory.create())
                .build();
    }

    /**
     * Returns at once, and the outcome reaches only the callback, later.
     */
    public void reverseGeocode(String key, final LatLng location, final String language) {

        final Call<String> request = geocodingService.request(key, location, language);
        Logcat.INFO.log(this, request.request().toString());
        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // Every HTTP status lands here, including error statuses, so receivers must check
                // response.code() or isSuccessful().
                final RequestInfo requestInfo = new RequestInfo(call.request(), location, language);
                // The callback is read at reply time, and a null callback means the reply is
                // dropped.
                if (callback != null) {
                    callback.onReceive(new ResponseInfo(requestInfo, response));
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                Logcat.ERROR.log(GeocodingDao.this, null, t);
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Echoes the query inputs, so a receiver can match a reply to the request that caused it.
     */
    public class RequestInfo {

        private final Request request;
        private final LatLng location;
        private final String language;

        public RequestInfo(Request request, LatLng location, String language) {
            this.request = request;
            this.location = location;
            this.language = language;
        }

        public Request getRequest() {
            return request;
        }

        public LatLng getLocation() {
            return location;
        }

        public String getLanguage() {
            return language;
        }
    }

    public class ResponseInfo {

        private final RequestInfo requestInfo;
        private final Response<String> response;

        public ResponseInfo(RequestInfo requestInfo, Response<String> response) {
            this.requestInfo = requestInfo;
            this.response = response;
        }

        public RequestInfo getRequest() {
            return requestInfo;
        }

        public Response<String> getResponse() {
            return response;
        }
    }

    public interface Callback {

        public void onReceive(ResponseInfo responseInfo);
    }
}
