/*
 * Runs an asynchronous nearby-venue query against the Foursquare v2 API through a shared
 * singleton. nearbySearchQuery adds a fixed v value and today's date to the caller's parameters,
 * logs the built request, and enqueues it. When an HTTP response arrives, the registered Callback
 * first receives the request parameters together with the raw string response, and then the
 * OnCompleteListener gets the status code. On a transport failure only the listener hears about
 * it, and it gets -1. Both listeners are single fields, so each setter replaces the previous one
 * for every caller of the singleton.
 */
package mobi.cylerix.appdal.cloud.dao;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.appdal.cloud.base.RetrofitHttpClient;
import mobi.cylerix.appdal.cloud.base.ToStringConverterFactory;
import mobi.cylerix.appdal.cloud.service.FoursquarePlaceService;
import mobi.cylerix.appdal.common.model.LatLng;
import mobi.cylerix.commonandroid.logger.Logcat;

import okhttp3.Request;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;

public class FoursquarePlaceDao extends RetrofitHttpClient {

    /**
     * Created on the first getInstance call and shared afterwards.
     */
    private static FoursquarePlaceDao instance;
    private FoursquarePlaceService foursquarePlaceService;
    private Callback callback;
    private OnCompleteListener completeListener;

    public static FoursquarePlaceDao getInstance() {
        if (instance == null) {
            instance = new FoursquarePlaceDao();
        }
        return instance;
    }

    private FoursquarePlaceDao() {
        // The base-class initializer has already filled retrofit by the time this body runs, so it
        // is non-null here.
        foursquarePlaceService = retrofit.create(FoursquarePlaceService.class);
    }

    @Override
    protected Retrofit getRetrofit() {
        // The base URL ends with a slash so that relative service paths resolve under v2.
        return new Retrofit.Builder()
                .baseUrl("https://api.foursquare.com/v2/")
                .addConverterFactory(ToStringConverterFactory.create())
                .build();
    }

    /**
     * Returns at once, because the result comes later on Retrofit's callback thread and not
     * through a return value.
     */
    public void nearbySearchQuery(final String clientId, String clientSecret, final LatLng location, final int radius, final int limit, final String language) {
        // This fixed value is passed as the service's v argument, and the formatted date goes with
        // it.
        final String v = "checkin";
        // The yyyyMMdd form gives, for example, 20240131 for 31 January 2024; it uses a fixed
        // locale for Latin digits and the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = sdf.format(new Date());
        final Call<String> request = foursquarePlaceService.request(clientId, clientSecret, location, radius, limit, language, v, date);
        // request() only builds the OkHttp request so it can be logged; nothing is executed yet.
        Logcat.INFO.log(this, request.request().toString());
        request.enqueue(new retrofit2.Callback<String>() {
            @Override
            public void onResponse(Call<String> call, Response<String> response) {
                // onResponse fires for any HTTP reply, so this code can be 200, 400, 500 and so
                // on, and receivers must check it.
                int responseCode = response.code();
                Logcat.INFO.log(FoursquarePlaceDao.class, "responseCode=" + responseCode);
                // The caller's location, radius, limit and language are copied in, so a receiver
                // can tell which query this reply answers.
                final RequestInfo requestInfo = new RequestInfo(call.request(), location, radius, limit, language);
                // The field is read when the reply arrives, so the callback set at that moment is
                // used, not the one set at enqueue time.
                if (callback != null) {
                    callback.onReceive(new ResponseInfo(requestInfo, response));
                }
                // This runs after the callback, so a listener can treat onComplete as the end of
                // processing.
                if (completeListener != null) {
                    completeListener.onComplete(responseCode);
                }
            }

            @Override
            public void onFailure(Call<String> call, Throwable t) {
                // No ResponseInfo exists without a response, so the Callback is skipped and only
                // the listener runs.
                Logcat.ERROR.log(FoursquarePlaceDao.this, null, t);
                if (completeListener != null) {
                    // -1 marks a network failure and can never collide with a real HTTP status.
                    completeListener.onComplete(-1);
                }
            }
        });
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }

    /**
     * This is an inner class, so each instance keeps a reference to the DAO that created it.
     */
    public class RequestInfo {

        private final Request request;
        private final LatLng location;
        private final int radius;
        private final int limit;
        private final String language;

        public RequestInfo(Request request, LatLng location, int radius, int limit, String language) {
            this.request = request;
            this.location = location;
            this.radius = radius;
            this.limit = limit;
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

        public int getLimit() {
            return limit;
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

    /**
     * responseCode is either the HTTP status or -1 when no response was received.
     */
    public interface OnCompleteListener {

        public void onComplete(int responseCode);
    }
}
