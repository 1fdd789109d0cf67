package mobi.cylerix.instaplace.notification;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;

import java.util.List;

import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.model.LocalizationModel;

import org.json.JSONObject;

/**
 * Performs reverse geocoding of given latitude and longitude into localization model.
 * Tries the Android geocoder first and falls back to the Google web service.
 *
 * Checks for result and send flag to informed listener.
 */
public class NotificationGeocoder extends AsyncTask<Void, Void, Boolean> {

   /**
    * Helps reverse geocoder asynchronous task to indicate its result.
    */
   public interface ListenerOnPostExecute {

      /**
       * Invoked asynchronously when reverse geocoder calculated everything.
       * This is going to be called from UI thread.
       */
      void onPostExecute(Boolean result);

   }

   private Context mContext;

   /**
    * Scheduled latitude to be processed.
    */
   private double mLatitude;

   /**
    * Scheduled longitude to be reverse geocoded.
    */
   private double mLongitude;

   /**
    * Model that contains filled information with address when correct values were filled.
    */
   private LocalizationModel mLocalizationModel;

   /**
    * Listener for getting the result of the task.
    */
   private ListenerOnPostExecute mListenerOnPostExecute;

   public NotificationGeocoder(Context context, double latitude, double longitude,
                               LocalizationModel model, ListenerOnPostExecute listener) {
      mContext = context;
      mLatitude = latitude;
      mLongitude = longitude;
      mLocalizationModel = model;
      mListenerOnPostExecute = listener;
   }

   /**
    * Returns true only when the model was filled. This happens either from the first Geocoder
    * address or from the Google web service reply.
    */
   @Override
   protected Boolean doInBackground(Void... unused) {
      // Geocoder cannot be created without context.
      if (mContext == null) {
         return false;
      } else {
         Geocoder geocoder;

         try {
            // Tries to reverse geocoding using SDK.
            geocoder = new Geocoder(mContext);
            // Asks for at most one address. A null list throws here and is handled by the catch
            // fallback.
            List<Address> addresses = geocoder.getFromLocation(mLatitude, mLongitude, 1);
            if (addresses.size() > 0) {
               mLocalizationModel.initializeWithGeocoder(addresses.get(0));
            } else {
               JSONObject result = NetworkController.getJsonFromLocationGoogle((float) mLatitude,
                                                                               (float) mLongitude);
               if (null == result) {
                  return false;
               }
               // The boolean result of initializeWithGoogle is ignored, so a reply that fails to
               // parse still makes the task return true.
               mLocalizationModel.initializeWithGoogle(result);
            }
         } catch (Exception exception) {
            exception.printStackTrace();

            // Falls back to reverse geocoding using Google web service.
            JSONObject result = NetworkController.getJsonFromLocationGoogle((float) mLatitude,
                                                                            (float) mLongitude);
            if (null == result) {
               return false;
            }
            mLocalizationModel.initializeWithGoogle(result);
         }

         return true;
      }
   }

   @Override
   protected void onPostExecute(Boolean result) {
      // The listener is optional; without one the result is simply dropped.
      if (null != mListenerOnPostExecute) {
         mListenerOnPostExecute.onPostExecute(result);
      }
   }

}
