/*
 * Holds one Facebook friend's profile, location and weather as public, changeable fields. The
 * constructor fills the profile and location fields, and other code sets the avatar and weather
 * later.
 */
package mobi.cylerix.instaplace.model;

import android.graphics.Bitmap;

public class FacebookFriendsModel{
	
	public String mFacebookId;
	public String mFacebookName;
	public String mFacebookFirstName;
	public Boolean mFacebookPendingAvatar;
	public String mFacebookLocation;
	public String mLocationId;
	public String mFacebookCity;
	public String mFacebookCountry;
	public Boolean mFacebookIsInvite;
	public Bitmap mFacebookAvatar;	
	// the weather of the friend's city, when a skin shows it
	public String mFacebookWeatherIcon = "";
	public int mFacebookTemperature;
	public int mFacebookTemperatureMax;
    
    /**
     * The uri argument is stored as mFacebookId and id as mLocationId. mFacebookAvatar stays null
     * and both temperatures stay 0 until assigned.
     */
    public FacebookFriendsModel(String uri, String name, String firstName, Boolean pendingAvatar,
    		                    String location, String city, String country, String id, Boolean isInvite){
    	mFacebookId = uri;
    	mFacebookName = name;
    	mFacebookFirstName = firstName;
    	mFacebookPendingAvatar = pendingAvatar;
    	mFacebookLocation = location;
    	mLocationId = id;
    	mFacebookCity = city;
    	mFacebookCountry = country;
    	mFacebookIsInvite = isInvite;
    }			
	
}
