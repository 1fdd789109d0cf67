package mobi.cylerix.instaplace.model;

import android.content.Context;
import android.location.Address;

import com.facebook.model.GraphPlace;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton objects holding application's models that can be accessible from whole application.
 * 
 */
public final class ModelFacade {

   // Models
   private static LocalizationModel mLocationModel;
   /**
    * Only getLocalizationModel switches to this model, and only while mUseHistoryModel is set; the
    * initializeHistory method and getLocalizationHistoryModel reach it directly.
    */
   private static LocalizationModel mLocationHistoryModel;
   private static FoursquareModel mFoursquareModel;
   private static FacebookVenuesModel mFacebookVenuesModel;
   private static GoogleVenuesModel mGoogleVenuesModel;
   private static GpsSpeedModel mGpsSpeedModel;
   private static TimerModel mTimerModel;
   
   // If set, history model is returned instead of location model
   private static boolean mUseHistoryModel;
   
   /**
    * Holds a clone, not a reference, so later changes to the live model do not alter the backup;
    * null means nothing is cached.
    */
   private static LocalizationModel mCachedLocationModel;
   
   static {
      mLocationModel = new LocalizationModel();
      mFoursquareModel = new FoursquareModel();
      mFacebookVenuesModel = new FacebookVenuesModel();
      mGoogleVenuesModel = new GoogleVenuesModel();
      mGpsSpeedModel = new GpsSpeedModel();
      mLocationHistoryModel = new LocalizationModel();
      mTimerModel = new TimerModel();
      mUseHistoryModel = false;
   }

   /**
    * Stays null until setTodayDate is called, so getTodayDate can return null.
    */
   private static Date mTodayDate;

   /**
    * If set to true model data stored for restoring an object will be used instead of location
    * models.
    * 
    * @param useHistoryModel if true model data will be used for restoring an object
    */
   public static void setUseHistoryModel(boolean useHistoryModel) {
      mUseHistoryModel = useHistoryModel;
   }

   public static void initializeWithContext(Context context) {

   }

   /**
    * Returns localization model that contains information about the location of user. 
    * 
    * @return localization model
    */
   public static LocalizationModel getLocalizationModel() {
      // The flag only redirects this getter. The initializeLocation methods always write
      // mLocationModel, so data set through them is not visible here while the history model is in
      // use.
      return mUseHistoryModel ? mLocationHistoryModel : mLocationModel;
   }
   
   /**
    * Returns localization history model used for restoring data from fragment's state that it needs
    * for properly restoring the instance.
    * 
    * @return localization history model
    */
   public static LocalizationModel getLocalizationHistoryModel() {
      return mLocationHistoryModel;
   }
   
   /**
    * Returns model that contains venue information returned from Foursquare web service. 
    * 
    * @return foursquare model
    */
   public static FoursquareModel getFoursquareModel() {
      return mFoursquareModel;
   }

   /**
    * Returns facebook venue model that contains venue information returned from Facebook.
    * 
    * @return facebook venue model
    */
   public static FacebookVenuesModel getFacebookVenuesModel() {
      return mFacebookVenuesModel;
   }

   /**
    * Returns google venue model that contains venue information returned from Google Places.
    * 
    * @return google venue model
    */
   public static GoogleVenuesModel getGoogleVenuesModel() {
      return mGoogleVenuesModel;
   }

   /**
    * Returns gps speed model. 
    * 
    * @return gps speed model
    */
   public static GpsSpeedModel getGpsSpeedModel() {
      return mGpsSpeedModel;
   }
   
   /**
    * Returns timer model.
    * 
    * @return timer model
    */
   public static TimerModel getTimerModel() {
      return mTimerModel;
   }

   /**
    * Will initialize location model with Google reply that is in JSON format.
    *
    * @param result JSON with location information
    * @return true if given json is easy to parse, false otherwise
    */
   public static boolean initializeLocationWithGoogle(JSONObject result) {
      return mLocationModel.initializeWithGoogle(result);
   }

   /**
    * Initializes location model with given LocalizationModel.
    *
    * @param model model witch will be copied
    */
   public static void initializeLocationWithModel(LocalizationModel model) {
      // A null model is ignored and the current location data is kept.
      if (null != model) {
         mLocationModel.initializeWithModel(model);
      }
   }

   /**
    * Will initialize local history location model with Google reply that is in JSON format.
    *
    * @param result JSON with location information
    * @return true if given json is easy to parse, false otherwise
    */
   public static boolean initializeHistoryLocationWithGoogle(JSONObject result) {
      return mLocationHistoryModel.initializeWithGoogle(result);
   }

   /**
    * Will initialize location model with Android {@link android.location.Geocoder} reply.
    *
    * @param address reverse geocoding reply converted into {@link android.location.Address}
    */
   public static void initializeLocationWithGeocoder(Address address) {
      mLocationModel.initializeWithGeocoder(address);
   }

   /**
    * Will initialize location model with Google place details reply in JSON format.
    *
    * @param placeDetails JSON with place details
    * @return true if given json is easy to parse, false otherwise
    */
   public static boolean initializeLocationWithGooglePlaceDetails(JSONObject placeDetails) {
      return mLocationModel.initializeWithGooglePlaceDetails(placeDetails);
   }

   /**
    * Will initialize local place object with Google Places JSON object.
    *
    * @param result new venue model
    * @return true if given json is easy to parse, false otherwise
    */
   public static boolean initializeGoogleVenuesModel(JSONObject result) {
      return mGoogleVenuesModel.initializeWithJSON(result);
   }

   /**
    * Will initialize Facebook Model with Facebook Graph API response.
    *
    * @param result facebook result mapped by facebook library
    * @return true if given list is easy to parse, false otherwise
    */
   public static boolean initializeFacebookVenuesModel(List<GraphPlace> result) {
      return mFacebookVenuesModel.initializeWith(result);
   }

   /**
    * Will initialize local place object with foursquare JSON object.
    *
    * @param result new venue model
    * @return true if given json is easy to parse, false otherwise
    */
   public static boolean initializeFoursquareModel(JSONObject result) {
      return mFoursquareModel.initializeWithJSON(result);
   }

   /**
    * Stores today's date.
    *
    * @param date validated today's date
    */
   public static void setTodayDate(Date date) {
      mTodayDate = date;
   }

   /**
    * Returns stored today's date.
    *
    * @return validated real date
    */
   public static Date getTodayDate() {
      return mTodayDate;
   }

   /**
    * Checks if localization information was cached into another object.
    *
    * @return true if object are cached, false when empty
    */
   public static boolean hasCachedLocalizationModel() {
      return mCachedLocationModel != null;
   }

   /**
    * Restores localization model that were cached.
    *
    * @see #cacheLocalizationModel
    */
   public static void restoreCachedLocalizationModel() {
      if (mCachedLocationModel != null) {
         // Restores into whichever model getLocalizationModel returns at this moment. If the
         // history flag changed since caching, the data lands in the other model.
         getLocalizationModel().initializeWithModel(mCachedLocationModel);
         // Cleared after restoring so a second restore does nothing and hasCachedLocalizationModel
         // reports false.
         mCachedLocationModel = null;
      }
   }

   /**
    * Backup up localization model for restoring it later.
    * Will overwrite any previous model.
    */
   public static void cacheLocalizationModel() {
      // Clones the model selected by the history flag, so it may back up the history model rather
      // than the live one.
      mCachedLocationModel = getLocalizationModel().clone();
   }

}
