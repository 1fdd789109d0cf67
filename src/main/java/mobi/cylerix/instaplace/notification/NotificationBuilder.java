package mobi.cylerix.instaplace.notification;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.maps.model.LatLng;

import java.util.Random;

import mobi.cylerix.instaplace.activity.ShareActivity;
import mobi.cylerix.instaplace.activity.SplashScreen;
import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.service.FoursquareServiceGallery;
import mobi.cylerix.instaplace.utils.NotificationUtils;

/**
 * Builds and sends notifications.
 * 
 */
public class NotificationBuilder {

   /**
    * Send general notification that will notify user from time to time to use app.
    * 
    * @param context context
    * @param LatLng position for FourSquare lookUp
    */
   public static void sendGeneralNotification(final Context context, LatLng LatLng) {
      // A fresh model for each call, so notifications do not touch the shared ModelFacade
      // instance.
      final FoursquareModel foursquareModel = new FoursquareModel();
      new FoursquareServiceGallery(LatLng.latitude, LatLng.longitude, foursquareModel,
               new FoursquareServiceGallery.FoursquareGalleryListener() {
                  @Override
                  public void onPostExecute() {
                     // The result is discarded, and the general message does not depend on the
                     // venue lookup.
                     foursquareModel.getFoursquareName();
                     String message = getGeneralNotificationMsg(context);
                     Intent intent = getGeneralReceiverIntent(context);
                     // The current time truncated to int is used as the notification id, so each
                     // notification normally gets a new id and does not replace an earlier one.
                     NotificationUtils.createNotification(context, true,
                              (int) System.currentTimeMillis(), R.drawable.ic_launcher,
                              null, context.getString(R.string.app_name), message, "", true,
                              NotificationUtils.createPendingIntentForActivity(context, intent));
                  }
               }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

   /**
    * Sends daily notification with last known location.
    * 
    * @param context context
    * @param latitude latitude
    * @param longitude longitude
    * @param pathToFile path to file that is sent with notification
    */
   public static void sendDailyNotification(final Context context, double latitude, double longitude, final String pathToFile) {
      final FoursquareModel foursquareModel = new FoursquareModel();
      new FoursquareServiceGallery(latitude, longitude, foursquareModel,
            new FoursquareServiceGallery.FoursquareGalleryListener() {
         @Override
         public void onPostExecute() {
            // Takes the first name from the returned array. When no names are returned, no
            // notification is sent.
            String[] names = foursquareModel.getFoursquareName();
            if (null == names || names.length == 0) {
               return;
            }
            String locationName = names[0];
            Intent intent = getDailyReceiverIntent(context);
            // The intent carries the file path to ShareActivity under the "FILE_PATH" key.
            intent.putExtra("FILE_PATH", pathToFile);

            // Creates large notification bitmap.
            Bitmap bitmap = BitmapFactory.decodeFile(pathToFile);
            Bitmap largeIconBitmap = null;
            // decodeFile returns null for a missing or unreadable file, and then no notification
            // is sent.
            if (null != bitmap) {
               try {
                  largeIconBitmap = NotificationUtils.createNotificationLargeIcon(context, bitmap);
               } catch (Exception exception) {
                  exception.printStackTrace();
               }
            }

            // Notification is only sent when the large icon could be created.
            if (null != largeIconBitmap) {

               // Creates and sends notification.
               NotificationUtils.createNotification(context, true,
                     (int) System.currentTimeMillis(), R.drawable.ic_launcher, largeIconBitmap,
                     context.getString(R.string.app_name), locationName, "", true, 
                     NotificationUtils.createPendingIntentForActivity(context, intent));
            }
         }
      }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
   }

   /**
    * Prepares intent for general notification.
    * 
    * @param context context
    * @return intent opening the splash screen
    */
   static Intent getGeneralReceiverIntent(Context context) {
      return new Intent(context, SplashScreen.class);
   }

   /**
    * Prepares intent for daily notification.
    * 
    * @param context context
    * @return intent opening the share screen
    */
   static Intent getDailyReceiverIntent(Context context) {
      return new Intent(context, ShareActivity.class);
   }

   /**
    * Gets general notification message with randomly selected message.
    * 
    * @param context context
    * @return notification message
    */
   static String getGeneralNotificationMsg(Context context) {
      String[] messages = context.getResources().getStringArray(R.array.notifications_general_messages);
      // nextInt throws if the resource array is empty.
      return messages[new Random().nextInt(messages.length)];
   }
}
