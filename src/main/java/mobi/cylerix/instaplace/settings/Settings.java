/*
 * Keeps the app's user settings and counters in one shared-preferences file, loading them once
 * into static fields and writing each change back. initializeWithContext must run first: it stores
 * the Context that every later read and write goes through, then initialize loads every value,
 * decides which skin set to start with, and creates a UUID if none is stored. Getters then return
 * only the cached fields, while each setter updates its field and queues a write with saveAsync.
 * The import flags are kept only in memory and are never written to the file.
 */
package mobi.cylerix.instaplace.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.text.format.Time;

import java.util.Locale;

import mobi.cylerix.instaplace.utils.SecurityUtils;

public class Settings
{
	public static final int APK_STORE = 1;

	/**
	 * Skin set used on the very first launch, when no skin-set version has been stored yet.
	 */
	private static final int FIRST_RUN_SKIN_SET = 1;
	/**
	 * Skin set used when the stored skin-set version differs from DEFAULT_SKIN_SET_VERSION, and
	 * the default for last_skin_set when that key is missing.
	 */
	private static final int DEFAULT_SKIN_SET = 9; 
	
	/**
	 * Compared with the stored skin_set_version on each initialize; changing this number makes the
	 * next launch reset the skin set to DEFAULT_SKIN_SET once.
	 */
	private static final int DEFAULT_SKIN_SET_VERSION = 4;

    /**
     * Both API checks are evaluated once, when the class loads, and pick the preferences mode and
     * the save method.
     */
    private static final boolean HAS_API_9 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD;
    private static final boolean HAS_API_11 = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	/**
	 * Set by initializeWithContext and by the Context overload of setLastTimeSendPush; every
	 * preference read and write uses it, so calling any setter before either of those throws a
	 * NullPointerException.
	 */
	private static Context mContext;
	/**
	 * The initial value is only the fallback for when "is_version_pro" is missing; initialize and
	 * the two version setters overwrite it.
	 */
	public static int APK_VERSION = 2; //1 pro, 2 free

	private static boolean SETTINGS_UNITS_METRIC;
	private static boolean SETTINGS_OVERLAY_LOGO;
	private static boolean SETTINGS_TIMESTAMP;
	private static boolean SETTINGS_ONLY_ENGLISH_NAME;
	private static boolean SETTINGS_SAVE_ORIGINAL_PHOTO;
	private static boolean SETTINGS_SAVE_SHARE_PHOTO;
	private static boolean SETTINGS_HASHTAG_MODE_BASIC;
	private static boolean SETTINGS_SUBSCRIBE_WHATSNEW;
	private static boolean SETTINGS_SUBSCRIBE_INSTAWEATHER;
	
	private static boolean SETTINGS_RATE_ME; //rate me alert
	private static int SETTINGS_VERSION;
	private static boolean SETTINGS_IS_PHOTO_HD;
	private static int SETTINGS_LAST_SKIN_SET;
	private static String SETTINGS_HASHTAG_DATE;
	private static boolean SETTINGS_SAVE_ORIGINAL_VIDEO;
	
	private static String SETTING_UUID;
	
	private static long SETTINGS_LAST_TIME_SEND_PUSH;
	
	/**
	 * Held as double, but written and read as float, so a value passes through float precision on
	 * its way to and from the file.
	 */
	private static double SETTINGS_LAST_LAT;
	private static double SETTINGS_LAST_LNG;
	private static int SETTINGS_COUNTER_RUNNING_APP;
	private static boolean SETTINGS_HASHTAG_SHOW;
	private static int SETTINGS_DEFAULT_SKIN_SET_VERSION;
	
	private static String SETTINGS_HASHTAG_BASIC;
	private static String SETTINGS_HASHTAG_ADVANCED;
	private static String SETTINGS_WHATS_NEW_HEADER;
	
	private static boolean SETTINGS_IS_LOCAL_CACHE_ENABLED;
	
	/**
	 * These three flags live only in memory: they start false on each new process and no setter
	 * writes them to preferences.
	 */
	private static boolean mIsLocationOrWeatherChangedDuringImport = false;
	private static boolean mHasNoCreditsDuringImportPicture = false;
	private static boolean mHasNoCreditsDuringImportVideo = false;
	
	/**
	 * Public and writable from outside, but assigning them directly does not persist anything;
	 * only useHintCrop and useHintGallery write the keys.
	 */
	public static boolean SETTINGS_HINT_IS_USED_CROP;
	public static boolean SETTINGS_HINT_IS_USED_GALLERY;
	
	private static String SETTINGS_WHAT_NEW_PAGE;

	/**
	 * One counter per share target, each built in initialize from its own preference key; the
	 * getters return these same instances until initialize runs again.
	 */
	private static SettingInteger mShareCountMain;
	private static SettingInteger mShareCountFacebook;
	private static SettingInteger mShareCountInstagram;
	private static SettingInteger mShareCountMail;
	private static SettingInteger mShareCountMMS;
	private static SettingInteger mShareCountGooglePlus;
	private static SettingInteger mShareCountGallery;
	private static SettingInteger mShareCountFoursquare;
	private static SettingInteger mShareCountWhatsApp;
	private static SettingInteger mShareCountTwitter;
	private static SettingInteger mShareCountSnapchat;
	private static SettingInteger mShareCountFlickr;
	private static SettingInteger mShareCountWeiboSina;
	private static SettingInteger mShareCountWeiboTc;
	private static SettingInteger mShareCountYouTube;
	
	/**
	 * Must be called before any other method here, because the cached fields hold Java defaults
	 * (false, 0, null) until initialize fills them.
	 */
	public static void initializeWithContext(Context context)
	{
		mContext = context;
		initialize();
	}
	
	/**
	 * On API 11 and later, MODE_MULTI_PROCESS makes getSharedPreferences reload the file when
	 * another process of the app has changed it; older versions fall back to MODE_PRIVATE.
	 */
	private static int getSharedPreferencesMode()
	{		
		if (HAS_API_11)
        {
			return Context.MODE_MULTI_PROCESS;
        }	
		
		return Context.MODE_PRIVATE;
	}	
		
	private static SharedPreferences getSharedPreferences(Context context)
	{
		return context.getSharedPreferences("InstaWeather", getSharedPreferencesMode());
	}
	
	/**
	 * Opens the same file as the Context overload but through the stored mContext.
	 */
	private static SharedPreferences getSharedPreferences()
	{
		return mContext.getSharedPreferences("InstaWeather", getSharedPreferencesMode());
	}

	/**
	 * A fresh editor per call; each setter below builds, fills and saves its own editor, so
	 * changes made by separate setters are saved separately.
	 */
	public static SharedPreferences.Editor getSharedPreferencesEditor()
	{
		SharedPreferences preferences = getSharedPreferences();
		return preferences.edit();
	}
	
	/**
	 * On API 9 and later, apply updates the in-memory preferences at once and writes the file in
	 * the background; before that, commit writes synchronously on the calling thread.
	 */
	private static void saveAsync(SharedPreferences.Editor preferencesEditor)
	{
		if (HAS_API_9)
        {
			preferencesEditor.apply();
        }
        else
        {
        	preferencesEditor.commit();
        }		
	}
	
	private static void saveSync(SharedPreferences.Editor preferencesEditor)
	{
		preferencesEditor.commit();		
	}
	
	/**
	 * APK_VERSION is read first because the what's-new page choice at the end depends on
	 * isVersionPro.
	 */
	private static void initialize()
	{		
		SharedPreferences preferences = getSharedPreferences();
		
		// If the key is missing, the current APK_VERSION is kept, so a fresh install starts as 2
		// and isVersionFree returns true.
		APK_VERSION = preferences.getInt("is_version_pro", APK_VERSION);
		
		SETTINGS_UNITS_METRIC = preferences.getBoolean("units", true);
		SETTINGS_OVERLAY_LOGO = preferences.getBoolean("overlay_logo", true);
		SETTINGS_TIMESTAMP = preferences.getBoolean("timestamp", true);
		SETTINGS_ONLY_ENGLISH_NAME = preferences.getBoolean("english_name", false);
		SETTINGS_SAVE_ORIGINAL_PHOTO = preferences.getBoolean("save_original_photo", true);
		SETTINGS_SAVE_SHARE_PHOTO = preferences.getBoolean("save_share_photo", false);
		SETTINGS_SAVE_ORIGINAL_VIDEO = preferences.getBoolean("save_original_video", false);
		
		SETTINGS_HASHTAG_MODE_BASIC = preferences.getBoolean("hashtag_mode", true);
		
		SETTINGS_SUBSCRIBE_WHATSNEW = preferences.getBoolean("subscribe_whats_new", true);
		
		SETTINGS_SUBSCRIBE_INSTAWEATHER = preferences.getBoolean("subscribe_instaweather", true);
		
		SETTINGS_COUNTER_RUNNING_APP = preferences.getInt("counter_running_app", 0);
		
		SETTINGS_RATE_ME = preferences.getBoolean("rate_me", false);
		SETTINGS_VERSION = preferences.getInt("version", 1);

		SETTINGS_IS_PHOTO_HD = preferences.getBoolean("is_photo_hd", false);

		SETTINGS_LAST_TIME_SEND_PUSH = preferences.getLong("last_time_send_push", 0);

		SETTINGS_LAST_SKIN_SET = preferences.getInt("last_skin_set", DEFAULT_SKIN_SET);
		SETTINGS_HASHTAG_SHOW = preferences.getBoolean("hashtag_dont_show", true);

		SETTINGS_HASHTAG_BASIC = preferences.getString("hashtag_basic", "#instaplace #instaplaceapp #android");
		SETTINGS_HASHTAG_ADVANCED = preferences.getString("hashtag_advanced", "#sky #outdoors #nature #world #love #followme #follow #beautiful #instagood #fun #cool #like #life #nice #happy #colorful #photooftheday #amazing");

		SETTINGS_HASHTAG_DATE = preferences.getString("hashtag_date", "");
		
		SETTINGS_WHATS_NEW_HEADER = preferences.getString("whats_new_header", "");
		
		// Missing coordinates default to 0, so getLastLatLng reports 0,0 until setLastLatLng
		// stores real values.
		SETTINGS_LAST_LAT = preferences.getFloat("last_latitude", 0);
		SETTINGS_LAST_LNG = preferences.getFloat("last_longitude", 0);
		// -1 marks a launch where no skin-set version has ever been stored.
		SETTINGS_DEFAULT_SKIN_SET_VERSION = preferences.getInt("skin_set_version", -1);



		// First launch: the skin set becomes 1 and version 4 is stored, so the next launch skips
		// both branches as long as DEFAULT_SKIN_SET_VERSION stays 4.
		if(SETTINGS_DEFAULT_SKIN_SET_VERSION==-1)	{
			SETTINGS_LAST_SKIN_SET = FIRST_RUN_SKIN_SET;
			saveDefaultSkinSetVersion(DEFAULT_SKIN_SET_VERSION);
		}
		else if (DEFAULT_SKIN_SET_VERSION!=SETTINGS_DEFAULT_SKIN_SET_VERSION) {
			SETTINGS_LAST_SKIN_SET = DEFAULT_SKIN_SET;
			saveDefaultSkinSetVersion(DEFAULT_SKIN_SET_VERSION);
		}
		
		// The UUID is generated only when the key is missing, so it stays the same across launches
		// unless the preferences file is cleared.
		SETTING_UUID = preferences.getString("uuid", null);
		if(SETTING_UUID==null) {
			SETTING_UUID = SecurityUtils.generateUUID();
			saveUUID();			
		} 
		
		// Each counter takes its preference key and the stored count, or 0 when the key is
		// missing.
		mShareCountMain = new SettingInteger("count_main", preferences.getInt("count_main", 0));
		mShareCountFacebook = new SettingInteger("count_facebook", preferences.getInt("count_facebook", 0));
		mShareCountInstagram = new SettingInteger("count_instagram", preferences.getInt("count_instagram", 0));
		mShareCountMail = new SettingInteger("count_mail", preferences.getInt("count_mail", 0));
		mShareCountMMS = new SettingInteger("count_mms", preferences.getInt("count_mms", 0));
		mShareCountGooglePlus = new SettingInteger("count_google_plus", preferences.getInt("count_google_plus", 0));
		mShareCountGallery = new SettingInteger("count_gallery", preferences.getInt("count_gallery", 0));
		mShareCountFoursquare = new SettingInteger("count_foursquare", preferences.getInt("count_foursquare", 0));
		mShareCountWhatsApp = new SettingInteger("count_whatsapp", preferences.getInt("count_whatsapp", 0));
		mShareCountSnapchat = new SettingInteger("count_snapchat", preferences.getInt("count_snapchat", 0));
		mShareCountTwitter = new SettingInteger("count_twitter", preferences.getInt("count_twitter", 0));
		mShareCountFlickr = new SettingInteger("count_clickr", preferences.getInt("count_clickr", 0));
		mShareCountWeiboSina = new SettingInteger("count_weibo_sina", preferences.getInt("count_weibo_sina", 0));
		mShareCountWeiboTc = new SettingInteger("count_weibo_tc", preferences.getInt("count_weibo_tc", 0));
		mShareCountYouTube = new SettingInteger("count_you_tube", preferences.getInt("count_you_tube", 0));
		
		SETTINGS_HINT_IS_USED_CROP = preferences.getBoolean("hint_crop", false);
		SETTINGS_HINT_IS_USED_GALLERY = preferences.getBoolean("hint_gallery", false);
		
		// The key string differs in style from the others but must stay as it is, or the stored
		// value is no longer found.
		SETTINGS_IS_LOCAL_CACHE_ENABLED = preferences.getBoolean("SETTING_IS_LOCAL_CACHE_ENABLED", true);
		
		// Picked once from APK_VERSION; calling setVersionPro or setVersionFree later does not
		// change the page until initialize runs again.
		if(isVersionPro()) {
			SETTINGS_WHAT_NEW_PAGE = "https://inbox.example/psh/htmls/psh_inbox_IPPRO_android.html";
		} else {
			SETTINGS_WHAT_NEW_PAGE = "https://inbox.example/psh/htmls/psh_inbox_IPFREE_android.html";
		}
	}

	/**
	 * Sets the JVM default Locale, which checkLanguage and getLanguage read afterwards. Java
	 * lowercases the language passed to the Locale constructor, so "EN" becomes "en".
	 */
	public  static void initLanguage() {
		Locale locale;
		if(isOnlyEnglishName())
			locale = new Locale("EN");
		else
			locale = new Locale(Locale.getDefault().getLanguage());
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
	}

	/**
	 * Upper-cases the default language before comparing, so "en" matches and the result is true
	 * after initLanguage with English only.
	 */
	public static Boolean checkLanguage() {
		return Locale.getDefault().getLanguage().toUpperCase().equals("EN");
	}

	/**
	 * Returns a language code for the current default Locale, with English-only taking priority.
	 */
	public static String getLanguage() {
		String lang = "DEFAULT";
		// Chinese is split by the full locale: "zh_CN" gives "zh-CN", and every other Chinese
		// locale, such as "zh_TW" or "zh_HK", gives "zh-TW".
		if (Locale.getDefault().getLanguage().equals("zh")) {
			lang = Locale.getDefault().toString().equals("zh_CN") ? "zh-CN":"zh-TW";
			String langLabel = lang+" jezyk";
			// English-only overrides the Chinese variant as well, so the result is "EN" whatever
			// the region.
			if(isOnlyEnglishName()) {
				lang = "EN";
			}
		}
		else if(isOnlyEnglishName()) {
			lang = "EN";
		} else {
			// Any other language returns its lowercase code as Locale gives it, for example "de".
			lang = Locale.getDefault().getLanguage();
		}
		return lang;
	}

	private static String currentDate() {
	    Time now = new Time();
	    now.setToNow();
	    return now.yearDay + " " + now.year;
	}
	
	public static boolean isOfflineModeEnabled()
	{
		return SETTINGS_IS_LOCAL_CACHE_ENABLED;
	}
	
	public static void setOfflineModeEnabled(boolean isEnabled)
	{
		// Every setter follows this order: update the cached field first, so getters see the new
		// value at once, then queue the write through saveAsync.
		SETTINGS_IS_LOCAL_CACHE_ENABLED = isEnabled;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("SETTING_IS_LOCAL_CACHE_ENABLED", isEnabled);
        saveAsync(preferencesEditor);        
	}
	
	public static void setUnitsMetric(boolean isMetric)
	{
		SETTINGS_UNITS_METRIC = isMetric;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("units", isMetric);
        saveAsync(preferencesEditor);
	}
	
	public static boolean isOnlyEnglishName()
	{
		return SETTINGS_ONLY_ENGLISH_NAME;
	}
	
	public static void setOnlyEnglishName(boolean isOnlyEnglishName)
	{
		SETTINGS_ONLY_ENGLISH_NAME = isOnlyEnglishName;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("english_name", isOnlyEnglishName);
        saveAsync(preferencesEditor);
	}
	
	public static boolean isUnitsMetric()
	{
		return SETTINGS_UNITS_METRIC;
	}
	
	public static String getHashtagDate()
	{
		return SETTINGS_HASHTAG_DATE;
	}
	
	public static void setHashtagDate( String hashtagdate)
	{
		SETTINGS_HASHTAG_DATE = hashtagdate;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putString("hashtag_date", hashtagdate);
        saveAsync(preferencesEditor);
	}
	
	public static boolean canSaveSharePhoto()
	{
		return SETTINGS_SAVE_SHARE_PHOTO;
	}
	
	public static void setCanSaveSharePhoto(boolean isSaveSharePhoto)
	{
		SETTINGS_SAVE_SHARE_PHOTO = isSaveSharePhoto;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("save_share_photo", isSaveSharePhoto);
        saveAsync(preferencesEditor);
	}
	
	/**
	 * Builds a new Location on each call from the cached coordinates; only latitude and longitude
	 * are set on it.
	 */
	public static Location getLastLatLng()
	{
		Location ret = new Location("");
		ret.setLatitude(SETTINGS_LAST_LAT);
		ret.setLongitude(SETTINGS_LAST_LNG);
		return ret;
	}
	
	/**
	 * Takes floats, matching how the values are stored. Near 52 degrees a float resolves steps of
	 * about 4 millionths of a degree, so finer positions are rounded.
	 */
	public static void setLastLatLng(float lat, float lng)
	{
		SETTINGS_LAST_LAT = lat;
		SETTINGS_LAST_LNG = lng;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putFloat("last_latitude", lat);
        preferencesEditor.putFloat("last_longitude", lng);
        saveAsync(preferencesEditor);
	}
	
	public static int getLastSkinSet()
	{
		return SETTINGS_LAST_SKIN_SET;
	}

	/**
	 * The only place where last_skin_set is written; initialize changes the cached set without
	 * storing it.
	 */
	public static void setLastSkinSet(int set)
	{
		SETTINGS_LAST_SKIN_SET = set;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putInt("last_skin_set", set);
        saveAsync(preferencesEditor);
	}
	
	public static boolean canSaveOriginalPhoto()
	{
		return SETTINGS_SAVE_ORIGINAL_PHOTO;
	}
	
	public static void setCanSaveOriginalPhoto(boolean isSaveOriginal)
	{
		SETTINGS_SAVE_ORIGINAL_PHOTO = isSaveOriginal;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("save_original_photo", isSaveOriginal);
        saveAsync(preferencesEditor);
	}
	
	public static boolean canSaveOriginalVideo()
	{
		return SETTINGS_SAVE_ORIGINAL_VIDEO;
	}
	
	public static void setCanSaveOriginalVideo(boolean isSaveOriginal)
	{
		SETTINGS_SAVE_ORIGINAL_VIDEO = isSaveOriginal;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("save_original_video", isSaveOriginal);
        saveAsync(preferencesEditor);
	}

	public static boolean hasOverlayLogo()
	{
		return SETTINGS_OVERLAY_LOGO;
	}

	public static void setHasOverlayLogo(boolean hasLogo)
	{
		SETTINGS_OVERLAY_LOGO = hasLogo;

		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
		preferencesEditor.putBoolean("overlay_logo", hasLogo);
		saveAsync(preferencesEditor);
	}

	public static boolean hasTimestamp()
	{
		return SETTINGS_TIMESTAMP;
	}

	public static void setHasTimestamp(boolean hasTimestamp)
	{
		SETTINGS_TIMESTAMP = hasTimestamp;

		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
		preferencesEditor.putBoolean("timestamp", hasTimestamp);
		saveAsync(preferencesEditor);
	}

	public static boolean hasHashtagModeBasic()
	{
		return SETTINGS_HASHTAG_MODE_BASIC;
	}

	public static void sethasHashtagModeBasic(boolean hashtagModeBasic)
	{
		SETTINGS_HASHTAG_MODE_BASIC = hashtagModeBasic;

		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
		preferencesEditor.putBoolean("hashtag_mode", hashtagModeBasic);
		saveAsync(preferencesEditor);
	}

	public static boolean canSubscribeWhatsNew()
	{
		return SETTINGS_SUBSCRIBE_WHATSNEW;
	}
	
	public static void setCanSubscribeWhatsNew(boolean isSubscribe)
	{
		SETTINGS_SUBSCRIBE_WHATSNEW = isSubscribe;		
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("subscribe_whats_new", isSubscribe);
        saveAsync(preferencesEditor);		
	}
	
	public static boolean canSubscribeInstaWeather()
	{
		return SETTINGS_SUBSCRIBE_INSTAWEATHER;
	}
	
	public static void setCanSubscribeInstaWeather(boolean isSubscribe)
	{
		SETTINGS_SUBSCRIBE_INSTAWEATHER = isSubscribe;		
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("subscribe_instaweather", isSubscribe);
        saveAsync(preferencesEditor);		
	}
	
	public static boolean canShowHashtags()
	{
		return SETTINGS_HASHTAG_SHOW;
	}
	
	public static void setCanShowHashtags(boolean isShow)
	{
		SETTINGS_HASHTAG_SHOW = isShow;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("hashtag_dont_show", isShow);
        saveAsync(preferencesEditor);
	}

    public static boolean canRateMe()
    {
        return SETTINGS_RATE_ME;
    } 
	
	public static void setCanRateMe(boolean canRate)
	{
		SETTINGS_RATE_ME = canRate;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("rate_me", canRate);
        saveAsync(preferencesEditor);
	}

	public static boolean isHdPhoto()
    {
        return SETTINGS_IS_PHOTO_HD;
    }

	public static void setHdPhoto(boolean isHd)
	{
		SETTINGS_IS_PHOTO_HD = isHd;

		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
		preferencesEditor.putBoolean("is_photo_hd", isHd);
		saveAsync(preferencesEditor);
	}

    public static int getRunningAppCounter()
    {
        return SETTINGS_COUNTER_RUNNING_APP;
    }
    
    /**
     * Stores the value exactly as given; any counting up is left to the caller, which reads
     * getRunningAppCounter, adds to it and passes the result here.
     */
    public static void setRunningAppCount(int counter)
    {
    	SETTINGS_COUNTER_RUNNING_APP = counter;
    	
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putInt("counter_running_app", counter);
        saveAsync(preferencesEditor);
    }

	public static int getVersion()
	{
		return SETTINGS_VERSION;
	}

	public static void setVersion(int Version)
	{
		SETTINGS_VERSION = Version;

		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
		preferencesEditor.putInt("version", Version);
		saveAsync(preferencesEditor);
	}

    public static String getHashtagBasic()
    {
        return SETTINGS_HASHTAG_BASIC;
    }

    public static void setHashtagBasic(String hashtags)
    {
        SETTINGS_HASHTAG_BASIC = hashtags;

        SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putString("hashtag_basic", hashtags);
        saveAsync(preferencesEditor);
    }

    public static String getHashtagAdvanced()
    {
        return SETTINGS_HASHTAG_ADVANCED;
    }

    public static void setHashtagAdvanced(String hashtags)
    {
        SETTINGS_HASHTAG_ADVANCED = hashtags;

        SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putString("hashtag_advanced", hashtags);
        saveAsync(preferencesEditor);
    }
    
    public static String getWhatsNewHeader()
    {
        return SETTINGS_WHATS_NEW_HEADER;
    }

    public static void setWhatsNewHeader(String header)
    {
        SETTINGS_WHATS_NEW_HEADER = header;

        SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putString("whats_new_header", header);
        saveAsync(preferencesEditor);
    }
    
    /**
     * Writes 1 under "is_version_pro"; setVersionFree writes 2 under the same key, so the key
     * holds the version number and not a true/false flag.
     */
    public static void setVersionPro() {
    	APK_VERSION = 1;
    	
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putInt("is_version_pro", APK_VERSION);
        saveAsync(preferencesEditor);
    }
    
    public static void setVersionFree() {
    	APK_VERSION = 2;
    	
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putInt("is_version_pro", APK_VERSION);
        saveAsync(preferencesEditor);
    }
    
    /**
     * Stores only the version number; the cached SETTINGS_DEFAULT_SKIN_SET_VERSION keeps the value
     * read in initialize.
     */
    private static void saveDefaultSkinSetVersion(int version)
    {
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putInt("skin_set_version", version);
        saveAsync(preferencesEditor);
    }
    
    /**
     * Called from initialize only when a new UUID was just generated.
     */
    private static void saveUUID() {
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putString("uuid", SETTING_UUID);
        saveAsync(preferencesEditor);
    }
    
    /**
     * The skin string itself is the preference key in the same file as every other setting, so a
     * skin name equal to an existing key such as "units" would overwrite that setting.
     */
    public static void unlockSkin(String skin) {
    	SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean(skin, true);
        saveAsync(preferencesEditor); 
    }
    
    /**
     * Reads the preferences directly instead of a cached field; because apply updates the
     * in-memory preferences at once, this returns true right after unlockSkin even before the file
     * is written.
     */
    public static boolean checkUnlockSkin(String skin) {
    	
    	return getSharedPreferences().getBoolean(skin, false);
    	
    }

    /**
     * Reports the flag set by setLocationOrWeatherChangedDuringImport; it is never persisted and
     * starts false on each launch.
     */
    public static boolean isLocationChangedDuringImport()
    {
        return mIsLocationOrWeatherChangedDuringImport;
    }

	public static void setLocationOrWeatherChangedDuringImport(boolean value)
	{
		mIsLocationOrWeatherChangedDuringImport = value;
	}

	public static boolean hasNoCreditsDuringImportPicture()
    {
    	return mHasNoCreditsDuringImportPicture;
    }
	
	public static boolean hasNoCreditsDuringImportVideo()
    {
    	return mHasNoCreditsDuringImportVideo;
    }
	
	/**
	 * At most one of the two flags is true after this call: isPhoto chooses which one takes value,
	 * and the other is cleared. Example: (true, false) gives picture false and video true.
	 */
	public static void setNoCreditsDuringImport(boolean value, boolean isPhoto)
	{
		if(isPhoto) {
			mHasNoCreditsDuringImportPicture = value;
			mHasNoCreditsDuringImportVideo = false;
		}
		else {
			mHasNoCreditsDuringImportPicture = false;
			mHasNoCreditsDuringImportVideo = value;
		}
	}  
	
	/**
	 * Clears both flags, with the same result as calling the two-argument overload with value
	 * false.
	 */
	public static void setNoCreditsDuringImport()
	{
		mHasNoCreditsDuringImportPicture = false;
		mHasNoCreditsDuringImportVideo = false;
	}   
	
	public static boolean isUsedHintCrop()
	{
		return SETTINGS_HINT_IS_USED_CROP;
	}
	
	/**
	 * There is no way back here: once used, the hint flag and its key stay true.
	 */
	public static void useHintCrop()
	{
		SETTINGS_HINT_IS_USED_CROP = true;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("hint_crop", true);
        saveAsync(preferencesEditor);
	}
	
	public static boolean isUsedHintGallery()
	{
		return SETTINGS_HINT_IS_USED_GALLERY;
	}
	
	public static void useHintGallery()
	{
		SETTINGS_HINT_IS_USED_GALLERY = true;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putBoolean("hint_gallery", true);
        saveAsync(preferencesEditor);
	}
	
	/**
	 * Null until initialize has run.
	 */
	public static String getWhatNewPage() {
		return SETTINGS_WHAT_NEW_PAGE;
	}
	
	/**
	 * Each counter getter returns the instance built in initialize, or null before it.
	 */
	public static SettingInteger getShareCounterMain()
	{
		return mShareCountMain;
	}
	
	public static SettingInteger getShareCounterFacebook()
	{
		return mShareCountFacebook;
	}

	public static SettingInteger getShareCounterFlickr()
	{
		return mShareCountFlickr;
	}

	public static SettingInteger getShareCounterFoursquare()
	{
		return mShareCountFoursquare;
	}

	public static SettingInteger getShareCounterGallery()
	{
		return mShareCountGallery;
	}

	public static SettingInteger getShareCounterGooglePlus()
	{
		return mShareCountGooglePlus;
	}

	public static SettingInteger getShareCounterInstagram()
	{
		return mShareCountInstagram;
	}
	
	public static SettingInteger getShareCounterMail()
	{
		return mShareCountMail;
	}
	
	public static SettingInteger getShareCounterMMS()
	{
		return mShareCountMMS;
	}
	
	public static SettingInteger getShareCounterTwitter()
	{
		return mShareCountTwitter;
	}
	
	public static SettingInteger getShareCounterWeiboSina()
	{
		return mShareCountWeiboSina;
	}
	
	public static SettingInteger getShareCounterWeiboTc()
	{
		return mShareCountWeiboTc;
	}
	
	public static SettingInteger getShareCounterWhatsApp()
	{
		return mShareCountWhatsApp;
	}
	
	public static SettingInteger getShareCounterSnapchat()
	{
		return mShareCountSnapchat;
	}
	
	public static SettingInteger getShareCounterYouTube()
	{
		return mShareCountYouTube;
	}

	/**
	 * Only 2 counts as free and only 1 counts as pro; any other stored number makes both checks
	 * false.
	 */
	public static boolean isVersionFree() {
		return APK_VERSION == 2;
	}

	public static boolean isVersionPro() {
		return APK_VERSION == 1;
	}
	
	/**
	 * Null before initialize; after it, either the stored value or one newly made by
	 * SecurityUtils.generateUUID and saved.
	 */
	public static String getUUID(){
		return SETTING_UUID;
	}
	
	public static long getLastTimeSendPush()
    {
        return SETTINGS_LAST_TIME_SEND_PUSH;
    }
	
	public static void setLastTimeSendPush(long lastTimeSend)
	{
		SETTINGS_LAST_TIME_SEND_PUSH = lastTimeSend;
		
		SharedPreferences.Editor preferencesEditor = getSharedPreferencesEditor();
        preferencesEditor.putLong("last_time_send_push", lastTimeSend);
        saveAsync(preferencesEditor);
	}
	
	/**
	 * Replaces the stored Context, so this overload can write the timestamp without
	 * initializeWithContext having run; the other cached fields stay unloaded in that case.
	 */
	public static void setLastTimeSendPush(Context context, long lastTimeSend)
	{
		mContext = context;
		setLastTimeSendPush(lastTimeSend);
	}
	
	/**
	 * Returns a fixed store name regardless of APK_STORE or any stored setting.
	 */
	public static String getAppStoreString() {
		return "Google Play";
	}
}
