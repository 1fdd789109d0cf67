package mobi.cylerix.instaplace.notification;

import com.google.android.gms.maps.model.LatLng;

/**
 * Localization data.
 * 
 */
public class LocalizationData {

   private LatLng mLatLng;
   private long mDate;
   private String mFileName;
   /**
    * Defaults to 0 and has no set constructor argument; only setId gives it a value.
    */
   private long mId;

   /**
    * Creates empty localization data without location and date.
    */
   public LocalizationData() {
      this.mLatLng = null;
      this.mDate = 0;
   }
   
   /**
    * mFileName stays null until setFilePath is called.
    */
   public LocalizationData(LatLng latLng, long date) {
      this.mLatLng = latLng;
      this.mDate = date;
   }

   /**
    * Returns location.
    * 
    * @return location
    */
   public LatLng getLatLng() {
      return mLatLng;
   }

   /**
    * Sets current location.
    * 
    * @param latLng new current location
    */
   public void setLatLng(LatLng latLng) {
      this.mLatLng = latLng;
   }

   /**
    * Returns location date.
    * 
    * @return location date
    */
   public long getLocalizationDate() {
      return mDate;
   }
   
   /**
    * Sets location date.
    * 
    * @param locationDate location date to be set
    */
   public void setLocalizationDate(long locationDate) {
      this.mDate = locationDate;
   }

   /**
    * Returns identifier.
    * 
    * @return id
    */
   public long getId() {
      return mId;
   }

   /**
    * Sets new id.
    * @param id identifier associated with this object
    */
   public void setId(long id) {
      this.mId = id;
   }

   /**
    * Returns file path associated with this object. 
    * 
    * @return file path
    */
   public String getFilePath() {
      return mFileName;
   }

   /**
    * Sets new file path.
    * 
    * @param filePath file path associated with this object
    */
   public void setFilePath(String filePath) {
      this.mFileName = filePath;
   }
   
}
