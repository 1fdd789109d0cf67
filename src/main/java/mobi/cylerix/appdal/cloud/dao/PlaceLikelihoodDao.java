/*
 * Asks the Play Services place detection client for the device's likely current places,
 * asynchronously. getCurrentPlace starts the task, and on success it copies up to limit entries
 * into MyPlace/MyPlaceLikelihood objects, releases the native buffer, serializes the list to JSON
 * with the shared Gson, and passes the string to the single Callback. A failed task, or a
 * SecurityException thrown when the task starts, is only logged, and no callback is made.
 */
package mobi.cylerix.appdal.cloud.dao;

import android.content.Context;

import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.PlaceDetectionClient;
import com.google.android.gms.location.places.PlaceLikelihood;
import com.google.android.gms.location.places.PlaceLikelihoodBufferResponse;
import com.google.android.gms.location.places.Places;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;

import mobi.cylerix.appdal.common.util.Defaults;
import mobi.cylerix.appdal.model.places.MyPlace;
import mobi.cylerix.appdal.model.places.MyPlaceLikelihood;
import mobi.cylerix.commonandroid.logger.Logcat;

public class PlaceLikelihoodDao {

    private static PlaceLikelihoodDao instance;
    private final PlaceDetectionClient placeDetectionClient;
    private Callback callback;

    /**
     * The context is used only when the first instance is built, and later arguments are ignored.
     */
    public static PlaceLikelihoodDao getInstance(Context context) {
        if (instance == null) {
            instance = new PlaceLikelihoodDao(context);
        }
        return instance;
    }

    public PlaceLikelihoodDao(Context context) {
        // No options object is passed, so the client uses its defaults.
        placeDetectionClient = Places.getPlaceDetectionClient(context, null);
    }

    /**
     * Returns right away, with results delivered later to the callback.
     */
    public void getCurrentPlace(final int limit) {
        Logcat.INFO.log(this, "getCurrentPlace()");
        try {
            // A null filter asks for all candidate places. This call throws SecurityException when
            // location permission is missing, which the outer catch handles.
            Task<PlaceLikelihoodBufferResponse> placeResult = placeDetectionClient.getCurrentPlace(null);
            placeResult.addOnCompleteListener(new OnCompleteListener<PlaceLikelihoodBufferResponse>() {
                @Override
                public void onComplete(Task<PlaceLikelihoodBufferResponse> task) {
                    if (task.isSuccessful()) {
                        PlaceLikelihoodBufferResponse likelyPlaces = task.getResult();
                        List<MyPlaceLikelihood> result = new ArrayList<>();
                        // Candidates are taken in the order the buffer gives them.
                        for (PlaceLikelihood placeLikelihood : likelyPlaces) {
                            Place place = placeLikelihood.getPlace();
                            float likelihood = placeLikelihood.getLikelihood();
                            CharSequence address = place.getAddress();
                            // The name and address are copied into strings now, because the
                            // buffer's objects become invalid after release.
                            MyPlace myPlace = new MyPlace(place.getName().toString(), address != null ? address.toString() : null);
                            myPlace.setTypes(place.getPlaceTypes());
                            result.add(new MyPlaceLikelihood(myPlace, likelihood));
                            // The check runs after each add, so with limit 3 and 5 candidates 3
                            // are kept. A limit of 0 or less never matches, so every candidate is
                            // kept.
                            if (result.size() == limit) {
                                break;
                            }
                        }
                        // The buffer must be released after use to free its resources. The copying
                        // above is done first so the loop does not read from a released buffer.
                        likelyPlaces.release();
                        String response = Defaults.getGson().toJson(result.toArray(new MyPlaceLikelihood[result.size()]));
                        if (callback != null) {
                            callback.onReceive(new ResponseInfo(response));
                        }
                    } else {
                        // Only a non-null exception is logged, and in either case the callback is
                        // not invoked.
                        Exception exception = task.getException();
                        if (exception != null) {
                            Logcat.ERROR.log(PlaceLikelihoodDao.this, null, exception);
                        }
                    }
                }
            });
        } catch (SecurityException e) {
            e.printStackTrace();
            Logcat.ERROR.log(this, null, e);
        }
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public class ResponseInfo {

        private final String response;

        public ResponseInfo(String response) {
            this.response = response;
        }

        public String getResponse() {
            return response;
        }
    }

    public interface Callback {

        public void onReceive(ResponseInfo responseInfo);
    }
}
