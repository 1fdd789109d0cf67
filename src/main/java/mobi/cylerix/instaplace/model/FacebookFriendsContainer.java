package mobi.cylerix.instaplace.model;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the current user's first name and avatar plus two friend lists; both lists start empty, so
 * callers can add to them without a null check.
 */
public class FacebookFriendsContainer {
	
	public String mMeFirstName;	
	public Bitmap mMeAvatar;	
	public List<FacebookFriendsModel> mInvite;	
	public List<FacebookFriendsModel> mFriends;
	// the friend picked for a skin, the weather of the friends' cities, and the list positions of the friends put
	// on the photo
	public FacebookFriendsModel mFriendVs;
	public List<WeatherFacebookModel> mWeatherFacebookModels;
	public List<Integer> mWhoFriendInSkin;
	
	public FacebookFriendsContainer (){
		mMeFirstName = "";
		mMeAvatar = null;
		mInvite = new ArrayList<FacebookFriendsModel>();
		mFriends = new ArrayList<FacebookFriendsModel>();
		mWeatherFacebookModels = new ArrayList<WeatherFacebookModel>();
		mWhoFriendInSkin = new ArrayList<Integer>();
	}
	
}
