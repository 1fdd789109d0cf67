/*
 * Groups app-wide settings in one place: preference-file keys, small int codes for image kinds,
 * screens, flash modes, app editions and stores, timings, file-name prefixes, default hashtags and
 * analytics labels, plus enums for share states, share actions and skin click targets. The class
 * holds no state; its only logic is two conversions, one turning a stored index into a shareState
 * and one turning a shareAction into its stored name. Every String and primitive field here is a
 * compile-time constant, so Java copies its value into each class that uses it, and a changed
 * value reaches those classes only when they are recompiled.
 */
package mobi.cylerix.instaplace.settings;

public final class Constants {
	public static final float	SCREEN_SCALE	 = 0.00275f;
	/**
	 * The four memory thresholds rise from ZERO to HIGH (32, 64, 256, 512), so a caller testing
	 * them in that order meets each band once.
	 */
	public static final int		RAM_LIMIT_ZERO	 = 32;
	public static final int		RAM_LIMIT_LOW	 = 64;
	public static final int		RAM_LIMIT_MEDIUM = 256;
	public static final int		RAM_LIMIT_HIGH	 = 512;
	
	public static final int		LEFT_SIDE_SKIN  = 0;
	public static final int		RIGHT_SIDE_SKIN = 1;
	
	public static final int		ANIMATE_SKIN_DELAY				  = 500;
	public static final int		ANIMATE_MOVE_SKIN_DELAY			  = 300;
	public static final float	ANIMATE_MOVE_SKIN_UP_DOWN_DELAY	  = 0.50f;
	public static final float	ANIMATE_MOVE_SKIN_LEFT_RIGHT_DELAY = 0.20f;
	public static final int		SEARCH_REFRESH_TIME				  = 700;
	
	/**
	 * These are plain distinct codes, not bit flags: IMG_CROP (0x3) equals IMG_ORIGINAL |
	 * IMG_FINAL (0x1 | 0x2), so combining codes with OR would make a crop indistinguishable from
	 * that pair.
	 */
	public static final int		IMG_ORIGINAL = 0x1;
	public static final int		IMG_FINAL	 = 0x2;
	public static final int		IMG_CROP	 = 0x3;
	public static final int		IMG_VIDEO	 = 0x4;
	public static final int		IMG_SKIN	 = 0x5;
	
	public static final int		SCREEN_CAMERA	  = 0;
	public static final int		SCREEN_SHARE	  = 1;
	public static final int		SCREEN_RECORDING  = 2;
	public static final String	GAI_SCREEN_CAMERA = "View Camera";
	public static final String	GAI_SCREEN_PHOTO = "View Photo";
	public static final String	GAI_SCREEN_RECORDING = "View Recording";
	public static final String	GAI_CATEGORY_TAP = "User Tap";
	public static final String	GAI_CATEGORY_SHARE = "Share";
	public static final String	GAI_CATEGORY_ERROR = "ERROR";
	public static final String	GAI_CATEGORY_NOTIFICATION = "Notification";
	public static final String	GAI_CATEGORY_FROM_PHOTO = "From_photo";
	public static final String	GAI_CATEGORY_SHARE_VIDEO = "ShareVideo";
	public static final String	GAI_LOGO = "Share_logo";
	public static final String	GAI_NAME_SKIN = "Name_skin";
	public static final String	GAI_TIMESTAMP = "Share_timestamp";
	public static final String	GAI_SHARE_WHERE_ACTION = "Share_where";
	public static final String	GAI_MORE_SKIN = "More_skin";
	public static final String	GAI_WHAT_LOCATION = "Click_location";
	public static final String	GAI_SAVE_ORIGINAL_PHOTO = "Save_original_photo";
	public static final String	GAI_ONLY_ENGLISH_NAME = "Share_only_english_name";
	public static final String	GAI_SEARCH_LOCATION = "Search_location";
	public static final String	GAI_SAVE_SHARE_PHOTO = "Save_share_photo";
	public static final String	GAI_SWITCH_LOCATION = "Switch_location";
	public static final String	GAI_SWITCH_FRIEND = "Switch_friend";
	public static final String	GAI_INVITE_FRIEND = "Invite_friend";
	public static final String	GAI_MENU_MORE = "Settings_more";
	public static final String	GAI_START_NORMAL = "Normal";
	public static final String	GAI_START_PUSH_MAIN = "Push: main";
	public static final String	GAI_START_PUSH_WHAT_NEW = "Push: what new";
	public static final String	GAI_BLUE_SKY_NOTIFICATION = "blue_sky_notification";
	
	public static final String	EMPTY_EXIF = "";
	
	/**
	 * Fully qualified class names kept as plain strings, so moving or renaming those activity
	 * classes does not update them.
	 */
	public static final String  ACTIVITY_SPLASH_SCREEN = "mobi.cylerix.instaplace.activity.SplashScreen";
	public static final String  ACTIVITY_MAIN			= "mobi.cylerix.instaplace.activity.MainActivity";
	
	/**
	 * Each key below names an entry in the preference store; changing a value leaves anything
	 * already saved under the old string unread.
	 */
	public static final String  SHARED_PREFERENCES_FILE							  = "InstaWeather";
	public static final String  SHARED_PREFERENCES_TEMPERATURE					  = "temperature";
	public static final String  SHARED_PREFERENCES_UNITS						  = "units";
	public static final String  SHARED_PREFERENCES_VERSION						  = "version";
	public static final String  SHARED_PREFERENCES_COUNT_MAIN					  = "count_main";
	public static final String  SHARED_PREFERENCES_COUNT_FACEBOOK				  = "count_facebook";
	public static final String  SHARED_PREFERENCES_COUNT_MMS					  = "count_mms";
	public static final String  SHARED_PREFERENCES_LAST_SKIN_SET				  = "last_skin_set";
	public static final String  SHARED_PREFERENCES_RATE_ME						  = "rate_me";
	public static final String  SHARED_PREFERENCES_SUBSCRIBE_INSTAWEATHER		  = "subscribe_instaweather";
	public static final String  SHARED_PREFERENCES_SUBSCRIBE_WHATS_NEW 	   	      = "subscribe_whats_new";
	public static final String  SHARED_PREFERENCES_TIMESTAMP					  = "timestamp";
	public static final String  SHARED_PREFERENCES_COUNT_INSTAGRAM				  = "count_instagram";
	public static final String  SHARED_PREFERENCES_COUNT_MAIL						= "count_mail";
	public static final String  SHARED_PREFERENCES_COUNT_GOOGLE_PLUS			= "count_google_plus";
	public static final String  SHARED_PREFERENCES_COUNT_GALLERY					= "count_gallery";
	public static final String  SHARED_PREFERENCES_COUNT_WHATSAPP				= "count_whatsapp";
	public static final String  SHARED_PREFERENCES_SAVE_ORIGINAL_PHOTO		   	= "save_original_photo";
	public static final String  SHARED_PREFERENCES_SAVE_ORIGINAL_VIDEO		   	= "save_original_video";
	public static final String  SHARED_PREFERENCES_SAVE_SHARE_PHOTO				= "save_share_photo";
	public static final String	SHARED_PREFERENCES_OVERLAY_LOGO				    = "overlay_logo";
	public static final String	SHARED_PREFERENCES_WEATHERMAN_CUSTOM_LOGO_PATH  = "custom_logo";
	public static final String	SHARED_PREFERENCES_WEATHERMAN_CUSTOM_LOGO_ACTIVE= "weatherman_custom_logo";
	/**
	 * A prefix only; a full key is built by appending something to it.
	 */
	public static final String	SHARED_PREFERENCES_SKIN_NAME_PREFIX			    = "name_skin_";
	public static final String	SHARED_PREFERENCES_WHATS_NEW_HEADER				= "whats_new_header";
	
	public static final String  SETTING_WEATHER_REMINDER_ENABLED  = "SETTING_WEATHER_REMINDER_ENABLED";
	
	public static final int SPLASH_SCREEN_DELAY = 400;
	
	public static final int CAMERA_FLASH_OFF 	= 0;
	public static final int CAMERA_FLASH_ON  	= 1;
	public static final int CAMERA_FLASH_AUTO   = 2;
	public static final int GPS_GET_LAST_LOCATION = 12000;          // 12 sekund
	/**
	 * In milliseconds, as the 12000 of GPS_GET_LAST_LOCATION is 12 seconds: 3600000 = 60 × 60 ×
	 * 1000, one hour.
	 */
	public static final int GPS_REFRESH_TIME 	  = 3600000;		// Co ile odświeżać
	/**
	 * 60000 metres is 60 km.
	 */
	public static final int GPS_REFRESH_DISTANCE  = 60000;			// Co ile metrów zmiany odświeżyć
	/**
	 * The same one-hour interval as GPS_REFRESH_TIME.
	 */
	public static final int WEATHER_REFRESH_TIME  = 3600000;		// Co ile odświeżać pogodę
	
	public static final String  NAME_FOLDER_IMAGE			= "InstaPlace";
	/**
	 * NAME_IMAGE_FROM_INSTAWEATHER ("instaplace_") begins every name prefix here, and NAME_VIDEO
	 * begins with this one, so a startsWith test on "instaplace_org_" also matches
	 * "instaplace_org_vid_1".
	 */
	public static final String  NAME_IMAGE_FROM_CAMERA		= "instaplace_org_";
	public static final String  NAME_IMAGE_FROM_INSTAWEATHER= "instaplace_";
	public static final String  NAME_SKIN					= "instaplace_skin_";
	public static final String  NAME_VIDEO					= "instaplace_org_vid_";
	public static final String  NAME_VIDEO_SKIN				= "instaplace_vid_";
	public static final String  NAME_IMAGE_CROP				= "instaplace_crop_";
	
	/* Hashtagi */
    public static final String  SHARED_PREFERENCES_HASHTAG_BASIC 	 	    = "hashtag_basic";
    public static final String  SHARED_PREFERENCES_HASHTAG_ADVANCED 	    = "hashtag_advanced";
    public static final String  SHARED_PREFERENCES_HASHTAG_DATE 	 		= "hashtag_date";
    public static final String  SHARED_PREFERENCES_HASHTAG_MODE_BASIC 	  	= "hashtag_mode";
    /**
     * The stored key reads hashtag_dont_show, which is what any saved value sits under, whatever
     * the constant is called.
     */
    public static final String  SHARED_PREFERENCES_HASHTAG_SHOW 	 	 	= "hashtag_dont_show";
    /**
     * Tags are separated by single spaces, each beginning with #.
     */
    public static final String  DEFAULT_HASHTAGS_BASIC					    = "#instaplace #instaplaceapp #android";
    public static final String  DEFAULT_HASHTAG_ADVANCED				    = "#sky #outdoors #nature #world #love #followme #follow #beautiful #instagood #fun #cool #like #life #nice #happy #colorful #photooftheday #amazing";
    
    /**
     * The stored key is "count_clickr"; reads and writes go through this value, not the constant's
     * name.
     */
    public static final String  SHARED_PREFERENCES_COUNT_FLICKR 	    	= "count_clickr";
    public static final String  SHARED_PREFERENCES_COUNT_TWITTER 	    	= "count_twitter";
    public static final String  SHARED_PREFERENCES_COUNT_WEIBO_SINA 	   	= "count_weibo_sina";
    public static final String  SHARED_PREFERENCES_COUNT_WEIBO_TC 	    	= "count_weibo_tc";
    public static final String  SHARED_PREFERENCES_COUNT_YOU_TUBE 	    	= "count_you_tube";
    
    public static final String	SHARED_PREFERENCES_COUNT_FOURSQUARE	    = "count_foursquare";
    public static final String	SHARED_PREFERENCES_IS_VERSION_PRO	    = "is_version_pro";
    public static final String	SHARED_PREFERENCES_COUNTER_RUNNING_APP	= "counter_running_app";
    
    
    /**
     * The ordinal of each state is its stored form, so reordering or inserting constants changes
     * what saved indexes decode to.
     */
    public enum shareState {
		ENABLED, 			// Udostępniać - nie wskazuj niczego
		DISABLED, 	 		// Nie można
		UNLOCK_FACEBOOK,	// Aby odblokować, udostępnij na facebook
		ONLY_INSTAPLACE;	// Aby odblokować, obejrzyj InstaPlace Recording

		/** The state at that place in the order above, as the skin_available_share tables give it. */
		public static shareState fromInteger(int value) {
			// Indexes the declaration order: 0 gives ENABLED and 3 gives ONLY_INSTAPLACE; a value
			// below 0 or above 3 throws ArrayIndexOutOfBoundsException.
			return values()[value];
		}
	};
    
    // Czynności dla ShareButton
    public static enum shareAction {
		MAIN,
		FACEBOOK,
		INSTAGRAM,
		MAIL,
		MMS,
		GOOGLE_PLUS,
		GALLERY,
		FOURSQUARE,
		WHATSAPP,
		SNAPCHAT,
		TWITTER,
		FLICKR,
		WEIBO_SINA,
		WEIBO_TC,
		YOU_TUBE
	}

	/**
	 * The name under which a share action is stored, e.g. with an offline action, and read back.
	 */
	public static String getShareAction(shareAction action) {
		// Returns the declared constant name, e.g. shareAction.FACEBOOK gives "FACEBOOK", and
		// valueOf on that string gives the constant back.
		return action.name();
	}
	
	
    public enum detectClickSkin {
		SET_TEXT,
		SET_CITY,
		SET_TEMP,
		SET_UNITS,
		SET_GOOGLE,
		SET_FACEBOOK,
		SET_FACEBOOK_MORE,
		SET_FACEBOOK_VS,
		SET_KERNING_TEXT,
        OPEN_MUSIC_PLAYER
	}
    
    // Ile maksymalnie miejsc
	public static final int VENUES_LIMIT    	= 30;
	public static final int VENUES_RADIUS	    = 2000;
    
    // Stałe do wypełnienia
    public static final String FOURSQUARE_CLIENT_ID			= "YOUR_FOURSQUARE_CLIENT_ID";
    public static final String FOURSQUARE_CLIENT_SECRET		= "YOUR_FOURSQUARE_CLIENT_SECRET";
    public static final String GOOGLE_KEY					= "YOUR_GOOGLE_API_KEY";
    public static final String WUNDERGROUND_KEY			    = "YOUR_WUNDERGROUND_KEY";
    
    // Refera do APK
	public static final int 	APK_VERSION_FREE   		    = 2;
	public static final int 	APK_VERSION_PRO   		    = 1;
	
	public static final int 	APK_STORE_GOOGLE  		    = 1;
	public static final int 	APK_STORE_SAMSUNG 			= 2;
	public static final int 	APK_STORE_AMAZON  			= 3;
	public static final int 	APK_STORE_OTHERS  			= 4;

	public static final String PUSH_CLIENT_KEY		 	    = "YOUR_PUSH_CLIENT_KEY";
	public static final String PUSH_AP_PID				    = "YOUR_PUSH_APP_ID";
}
