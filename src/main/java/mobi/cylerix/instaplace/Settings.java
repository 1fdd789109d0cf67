/*
 * Keeps the app's user settings in static fields that mirror one SharedPreferences file, so reads
 * are plain field returns and writes go through to storage. initializeWithContext stores the
 * context and loads every key, with its default, into the fields and share counters. It must run
 * before any setter or preference access, because those use the stored context. Each setter
 * updates its field and then queues a write of the same key. The language helpers combine the
 * English-only flag with the default Locale to pick a language code.
 */
package mobi.cylerix.instaplace;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import java.util.Locale;

import mobi.cylerix.instaplace.settings.SettingInteger;

public class Settings {

  /**
   * Evaluated once at class load: API 9 is needed for Editor.apply(), and API 11 for
   * MODE_MULTI_PROCESS.
   */
  private static final boolean HAS_API_9 = Build.VERSION.SDK_INT >= 9;
  private static final boolean HAS_API_11 = Build.VERSION.SDK_INT >= 11;

  /**
   * Build-time store variant, used only by the page switches in initialize. Because it is 1, only
   * the first case of each switch is taken.
   */
  public static final int APK_STORE = 1;
  /**
   * 1 means pro and 2 means free, as written by setVersionPro and setVersionFree. initialize
   * overwrites this from the "is_version_pro" key, using the current value as the default, so a
   * first run stays at 2.
   */
  public static int APK_VERSION = 2;

  /**
   * Set by initializeWithContext. The no-argument getSharedPreferences and every setter
   * dereference it, so calling them first throws a NullPointerException.
   */
  private static Context mContext;
  /**
   * Cached copies of stored values. Before initialize runs they hold Java defaults (false, 0,
   * null), not the defaults passed to the getX calls below.
   */
  private static boolean SETTINGS_UNITS_METRIC;
  private static boolean SETTINGS_ONLY_ENGLISH_NAME;
  private static boolean SETTINGS_OVERLAY_LOGO;
  private static boolean SETTINGS_TIMESTAMP;
  private static boolean SETTINGS_SAVE_ORIGINAL_PHOTO;
  private static boolean SETTINGS_SAVE_SHARE_PHOTO;
  private static boolean SETTINGS_SAVE_ORIGINAL_VIDEO;
  private static boolean SETTINGS_HASHTAG_MODE_BASIC;
  private static boolean SETTINGS_HASHTAG_SHOW;
  private static boolean SETTINGS_SUBSCRIBE_WHATSNEW;
  private static boolean SETTINGS_SUBSCRIBE_INSTAWEATHER;
  private static boolean SETTINGS_RATE_ME;
  private static boolean SETTINGS_WEATHERMAN_CUSTOM_LOGO_DISABLED;
  private static String SETTINGS_HASHTAG_DATE;
  private static int SETTINGS_COUNTER_RUNNING_APP;
  private static int SETTINGS_VERSION;
  private static int SETTINGS_LAST_SKIN_SET;
  private static String SETTINGS_HASHTAG_BASIC;
  private static String SETTINGS_HASHTAG_ADVANCED;
  private static String SETTINGS_WHATS_NEW_HEADER;
  private static String SETTINGS_WEATHERMAN_CUSTOM_LOGO_PATH;
  private static String SETTINGS_WHAT_NEW_PAGE;

  /**
   * Per-target share counters, each built from its key and its stored count during initialize.
   * They are null until then.
   */
  private static SettingInteger mShareCountMain;
  private static SettingInteger mShareCountFacebook;
  private static SettingInteger mShareCountFlickr;
  private static SettingInteger mShareCountFoursquare;
  private static SettingInteger mShareCountGallery;
  private static SettingInteger mShareCountGooglePlus;
  private static SettingInteger mShareCountInstagram;
  private static SettingInteger mShareCountMail;
  private static SettingInteger mShareCountMMS;
  private static SettingInteger mShareCountTwitter;
  private static SettingInteger mShareCountWeiboSina;
  private static SettingInteger mShareCountWeiboTc;
  private static SettingInteger mShareCountWhatsApp;
  private static SettingInteger mShareCountYouTube;

  /**
   * Entry point that must run before other use. Calling it again reloads every field from storage,
   * replacing the cached values.
   */
  public static void initializeWithContext(Context context) {
    mContext = context;
    initialize();
  }

  /**
   * On API 11 and above, MODE_MULTI_PROCESS makes the framework reload the file on access when
   * another process has changed it. Older devices fall back to private mode.
   */
  private static int getSharedPreferencesMode() {
    return HAS_API_11 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE;
  }

  private static SharedPreferences getSharedPreferences() {
    return mContext.getSharedPreferences("InstaWeather", getSharedPreferencesMode());
  }

  /**
   * Same file and mode as the no-argument version, but uses the caller's context instead of the
   * stored one.
   */
  private static SharedPreferences getSharedPreferences(Context context) {
    return context.getSharedPreferences("InstaWeather", getSharedPreferencesMode());
  }

  public static SharedPreferences.Editor getSharedPreferencesEditor() {
    return getSharedPreferences().edit();
  }

  /**
   * apply() updates memory at once and writes to disk in the background. commit() blocks and
   * returns a success flag, which is ignored here.
   */
  private static void saveAsync(SharedPreferences.Editor editor) {
    if (HAS_API_9)
      editor.apply();
    else
      editor.commit();
  }

  private static void saveSync(SharedPreferences.Editor editor) {
    editor.commit();
  }

  private static void initialize() {
    SharedPreferences prefs = getSharedPreferences();

    // The current value is the fallback, so an unset key keeps the compiled-in free edition (2).
    APK_VERSION = prefs.getInt("is_version_pro", APK_VERSION);
    SETTINGS_UNITS_METRIC = prefs.getBoolean("units", true);
    SETTINGS_OVERLAY_LOGO = prefs.getBoolean("overlay_logo", true);
    SETTINGS_TIMESTAMP = prefs.getBoolean("timestamp", true);
    SETTINGS_ONLY_ENGLISH_NAME = prefs.getBoolean("english_name", false);
    SETTINGS_SAVE_ORIGINAL_PHOTO = prefs.getBoolean("save_original_photo", true);
    SETTINGS_SAVE_SHARE_PHOTO = prefs.getBoolean("save_share_photo", false);
    SETTINGS_SAVE_ORIGINAL_VIDEO = prefs.getBoolean("save_original_video", false);
    SETTINGS_HASHTAG_MODE_BASIC = prefs.getBoolean("hashtag_mode", false);
    SETTINGS_SUBSCRIBE_WHATSNEW = prefs.getBoolean("subscribe_whats_new", true);
    SETTINGS_SUBSCRIBE_INSTAWEATHER = prefs.getBoolean("subscribe_instaweather", true);
    SETTINGS_COUNTER_RUNNING_APP = prefs.getInt("counter_running_app", 0);
    SETTINGS_RATE_ME = prefs.getBoolean("rate_me", false);
    SETTINGS_VERSION = prefs.getInt("version", 1);
    SETTINGS_LAST_SKIN_SET = prefs.getInt("last_skin_set", 0);
    // This key stores the disabled flag, so by default the custom logo counts as disabled.
    SETTINGS_WEATHERMAN_CUSTOM_LOGO_DISABLED = prefs.getBoolean("weatherman_custom_logo", true);

    // The show flag is read from and written to "hashtag_dont_show". true means hashtags are
    // shown, and that is the default.
    SETTINGS_HASHTAG_SHOW = prefs.getBoolean("hashtag_dont_show", true);
    SETTINGS_HASHTAG_BASIC = prefs.getString("hashtag_basic", "#instaplace #instaplaceapp #android");
    SETTINGS_HASHTAG_ADVANCED = prefs
        .getString(
            "hashtag_advanced",
            "#sky #outdoors #nature #world #love #followme #follow #beautiful #instagood #fun #cool #like #life #nice #happy #colorful #photooftheday #amazing");
    // An empty string marks that no hashtag date, header or custom logo path has been stored yet.
    SETTINGS_HASHTAG_DATE = prefs.getString("hashtag_date", "");
    SETTINGS_WHATS_NEW_HEADER = prefs.getString("whats_new_header", "");
    SETTINGS_WEATHERMAN_CUSTOM_LOGO_PATH = prefs.getString("custom_logo", "");

    // Each counter reads its stored count with a default of 0, so every counter starts at zero on
    // first run.
    mShareCountMain = new SettingInteger("count_main", prefs.getInt("count_main", 0));
    mShareCountFacebook = new SettingInteger("count_facebook", prefs.getInt("count_facebook", 0));
    mShareCountInstagram = new SettingInteger("count_instagram", prefs.getInt("count_instagram", 0));
    mShareCountMail = new SettingInteger("count_mail", prefs.getInt("count_mail", 0));
    mShareCountMMS = new SettingInteger("count_mms", prefs.getInt("count_mms", 0));
    mShareCountGooglePlus = new SettingInteger("count_google_plus", prefs.getInt("count_google_plus", 0));
    mShareCountGallery = new SettingInteger("count_gallery", prefs.getInt("count_gallery", 0));
    mShareCountFoursquare = new SettingInteger("count_foursquare", prefs.getInt("count_foursquare", 0));
    mShareCountWhatsApp = new SettingInteger("count_whatsapp", prefs.getInt("count_whatsapp", 0));
    mShareCountTwitter = new SettingInteger("count_twitter", prefs.getInt("count_twitter", 0));
    mShareCountFlickr = new SettingInteger("count_clickr", prefs.getInt("count_clickr", 0));
    mShareCountWeiboSina = new SettingInteger("count_weibo_sina", prefs.getInt("count_weibo_sina", 0));
    mShareCountWeiboTc = new SettingInteger("count_weibo_tc", prefs.getInt("count_weibo_tc", 0));
    mShareCountYouTube = new SettingInteger("count_you_tube", prefs.getInt("count_you_tube", 0));

    // Pick the "what's new" page for this edition (1 = pro) and store build
    if (APK_VERSION == 1) {
      // If no case matches, SETTINGS_WHAT_NEW_PAGE is not assigned. It stays null on the first
      // load or keeps the value from an earlier initialize.
      switch (APK_STORE) {
      case 1:
        SETTINGS_WHAT_NEW_PAGE = "https://news.example/psh/htmls/psh_inbox_IPPRO_android.html";
        break;
      case 2:
        SETTINGS_WHAT_NEW_PAGE = "http://news.example/psh/htmls/psh_inbox_IPPRO_android_samsung.html";
        break;
      case 3:
        SETTINGS_WHAT_NEW_PAGE = "http://news.example/psh/htmls/psh_inbox_IPPRO_android_amazon.html";
        break;
      case 4:
        SETTINGS_WHAT_NEW_PAGE = "https://news.example/psh/htmls/psh_inbox_IPPRO_android_otherappstores.html";
        break;
      }
    } else {
      // The free edition has pages only for store values 1 and 4. Values 2 and 3 match nothing
      // here.
      switch (APK_STORE) {
      case 1:
        SETTINGS_WHAT_NEW_PAGE = "https://news.example/psh/htmls/psh_inbox_IPFREE_android.html";
        break;
      case 4:
        SETTINGS_WHAT_NEW_PAGE = "https://news.example/psh/htmls/psh_inbox_IPFREE_android_otherappstores.html";
        break;
      }
    }
  }

  /**
   * Replaces the JVM default locale with a language-only Locale, so any country part is dropped.
   * For example, zh_CN becomes zh. Java lowercases the language, so "EN" is stored as "en".
   */
  public static void initLanguage() {
    Locale lang;
    if (SETTINGS_ONLY_ENGLISH_NAME)
      lang = new Locale("EN");
    else
      lang = new Locale(Locale.getDefault().getLanguage());

    // After this, Locale.getDefault().toString() is just the language. getLanguage's "zh_CN" test
    // then no longer matches, and Chinese maps to "zh-TW".
    Locale.setDefault(lang);
    Configuration config = new Configuration();
    config.locale = lang;
  }

  /**
   * The language is upper-cased before the comparison, so "en" from the default locale matches
   * "EN". Returns a boxed Boolean.
   */
  public static Boolean checkLanguage() {

    if (Locale.getDefault().getLanguage().toUpperCase().equals("EN"))
      return true;
    else
      return false;
  }

  /**
   * Builds a language code from the default locale. Chinese maps to "zh-CN" only when the full
   * locale string is exactly "zh_CN". zh_TW, zh_HK or plain zh all give "zh-TW". The English-only
   * flag overrides both branches with "EN". Otherwise the result is the bare lowercase language,
   * for example "de".
   */
  public static String getLanguage() {
    String lang;
    if (Locale.getDefault().getLanguage().equals("zh")) {
      if (Locale.getDefault().toString().equals("zh_CN"))
        lang = "zh-CN";
      else
        lang = "zh-TW";
      // The log line shows the Chinese code chosen before the English-only override is applied.
      Log.d("ASDF", lang + " jezyk");
      if (SETTINGS_ONLY_ENGLISH_NAME)
        lang = "EN";
    } else {

      if (SETTINGS_ONLY_ENGLISH_NAME)
        lang = "EN";
      else
        lang = Locale.getDefault().getLanguage();

    }

    return lang;
  }

private static String currentDate() {
  // Uses android.text.format.Time set to the current moment in the device's time zone.
  Time now = new Time();
  now.setToNow();
  
  // yearDay is zero-based in Time, so the first day of a year yields "0" followed by a space and
  // the year.
  return now.yearDay + " " + now.year;
}

  // ==============================================================
  // GETTERS AND SETTERS

  public static void setUnitsMetric(boolean val) {
    // Every setter follows this order: update the cached field first, so reads in the same process
    // see the new value at once, then queue the storage write. The write is asynchronous on API 9
    // and above, so a crash right after the call can lose it.
    SETTINGS_UNITS_METRIC = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("units", val);
    saveAsync(editor);
  }

  public static boolean isOnlyEnglishName() {
    return SETTINGS_ONLY_ENGLISH_NAME;
  }

  public static void setOnlyEnglishName(boolean val) {
    SETTINGS_ONLY_ENGLISH_NAME = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("english_name", val);
    saveAsync(editor);
  }

  public static boolean isUnitsMetric() {
    return SETTINGS_UNITS_METRIC;
  }

  public static String getHashtagDate() {
    return SETTINGS_HASHTAG_DATE;
  }

  public static void setHashtagDate(String val) {
    SETTINGS_HASHTAG_DATE = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putString("hashtag_date", val);
    saveAsync(editor);
  }

  public static boolean canSaveSharePhoto() {
    return SETTINGS_SAVE_SHARE_PHOTO;
  }

  public static void setCanSaveSharePhoto(boolean val) {
    SETTINGS_SAVE_SHARE_PHOTO = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("save_share_photo", val);
    saveAsync(editor);
  }

  public static boolean isWeathermanCustomLogoDisabled() {
    return SETTINGS_WEATHERMAN_CUSTOM_LOGO_DISABLED;
  }

  public static void setWeathermanCustomLogoDisabled(boolean val) {
    SETTINGS_WEATHERMAN_CUSTOM_LOGO_DISABLED = val;
    // Stores the disabled flag under "weatherman_custom_logo". true means the custom logo is not
    // used.
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("weatherman_custom_logo", val);
    saveAsync(editor);
  }
  
  public static int getLastSkinSet() {
    return SETTINGS_LAST_SKIN_SET;
  }

  public static void setLastSkinSet(int val) {
    SETTINGS_LAST_SKIN_SET = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putInt("last_skin_set", val);
    saveAsync(editor);
  }

  public static boolean canSaveOriginalPhoto() {
    return SETTINGS_SAVE_ORIGINAL_PHOTO;
  }

  public static void setCanSaveOriginalPhoto(boolean val) {
    SETTINGS_SAVE_ORIGINAL_PHOTO = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("save_original_photo", val);
    saveAsync(editor);
  }

  public static boolean canSaveOriginalVideo() {
    return SETTINGS_SAVE_ORIGINAL_VIDEO;
  }

  public static void setCanSaveOriginalVideo(boolean val) {
    SETTINGS_SAVE_ORIGINAL_VIDEO = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("save_original_video", val);
    saveAsync(editor);
  }

  public static boolean hasOverlayLogo() {
    return SETTINGS_OVERLAY_LOGO;
  }

  public static void setHasOverlayLogo(boolean val) {
    SETTINGS_OVERLAY_LOGO = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("overlay_logo", val);
    saveAsync(editor);
  }

  public static boolean hasTimestamp() {
    return SETTINGS_TIMESTAMP;
  }

  public static void setHasTimestamp(boolean val) {
    SETTINGS_TIMESTAMP = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("timestamp", val);
    saveAsync(editor);
  }

  public static boolean hasHashtagModeBasic() {
    return SETTINGS_HASHTAG_MODE_BASIC;
  }

  public static void sethasHashtagModeBasic(boolean val) {
    SETTINGS_HASHTAG_MODE_BASIC = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("hashtag_mode", val);
    saveAsync(editor);
  }

  public static boolean canSubscribeWhatsNew() {
    return SETTINGS_SUBSCRIBE_WHATSNEW;
  }

  public static void setCanSubscribeWhatsNew(boolean val) {
    SETTINGS_SUBSCRIBE_WHATSNEW = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("subscribe_whats_new", val);
    saveAsync(editor);
  }

  public static boolean canSubscribeInstaWeather() {
    return SETTINGS_SUBSCRIBE_INSTAWEATHER;
  }

  public static void setCanSubscribeInstaWeather(boolean val) {
    SETTINGS_SUBSCRIBE_INSTAWEATHER = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("subscribe_instaweather", val);
    saveAsync(editor);
  }

  public static boolean canShowHashtags() {
    return SETTINGS_HASHTAG_SHOW;
  }

  public static void setCanShowHashtags(boolean val) {
    SETTINGS_HASHTAG_SHOW = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    // true here means hashtags are shown, even though the key is "hashtag_dont_show".
    editor.putBoolean("hashtag_dont_show", val);
    saveAsync(editor);
  }

  public static boolean canRateMe() {
    return SETTINGS_RATE_ME;
  }

  public static void setCanRateMe(boolean val) {
    SETTINGS_RATE_ME = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putBoolean("rate_me", val);
    saveAsync(editor);
  }

  public static int getRunningAppCounter() {
    return SETTINGS_COUNTER_RUNNING_APP;
  }

  /**
   * Stores whatever value it is given. Incrementing the count is up to the caller, which reads it
   * back with getRunningAppCounter.
   */
  public static void setRunningAppCount(int val) {
    SETTINGS_COUNTER_RUNNING_APP = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putInt("counter_running_app", val);
    saveAsync(editor);
  }

  public static int getVersion() {
    return SETTINGS_VERSION;
  }

  public static void setVersion(int val) {
    SETTINGS_VERSION = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putInt("version", val);
    saveAsync(editor);
  }

  public static String getHashtagBasic() {
    return SETTINGS_HASHTAG_BASIC;
  }

  public static void setHashtagBasic(String val) {
    SETTINGS_HASHTAG_BASIC = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putString("hashtag_basic", val);
    saveAsync(editor);
  }

  public static String getHashtagAdvanced() {
    return SETTINGS_HASHTAG_ADVANCED;
  }

  public static void setHashtagAdvanced(String val) {
    SETTINGS_HASHTAG_ADVANCED = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putString("hashtag_advanced", val);
    saveAsync(editor);
  }

  public static String getWhatsNewHeader() {
    return SETTINGS_WHATS_NEW_HEADER;
  }

  public static void setWhatsNewHeader(String val) {
    SETTINGS_WHATS_NEW_HEADER = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putString("whats_new_header", val);
    saveAsync(editor);
  }

  /**
   * Updates only the edition flag. The what's-new page keeps its value until initialize runs again
   * and re-runs the switch.
   */
  public static void setVersionPro() {
    APK_VERSION = 1;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putInt("is_version_pro", APK_VERSION);
    saveAsync(editor);
  }

  /**
   * Writes 2 to the "is_version_pro" key. The next initialize then reads the free edition.
   */
  public static void setVersionFree() {
    APK_VERSION = 2;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putInt("is_version_pro", APK_VERSION);
    saveAsync(editor);
  }

  public static String getWeathermanCustomLogoPath() {
    return SETTINGS_WEATHERMAN_CUSTOM_LOGO_PATH;
  }

  public static void setWeathermanCustomLogoPath(String val) {
    SETTINGS_WEATHERMAN_CUSTOM_LOGO_PATH = val;
    SharedPreferences.Editor editor = getSharedPreferencesEditor();
    editor.putString("custom_logo", val);
    saveAsync(editor);
  }

  /**
   * Returns the page chosen during the last initialize. It can be null if no switch case matched.
   */
  public static String getWhatNewPage() {
    return SETTINGS_WHAT_NEW_PAGE;
  }
  
  /**
   * Each counter getter returns the shared instance created in initialize, not a copy. The result
   * is null if initialize has not run.
   */
  public static SettingInteger getShareCounterMain() {
    return mShareCountMain;
  }
  public static SettingInteger getShareCounterFacebook() {
    return mShareCountFacebook;
  }
  public static SettingInteger getShareCounterFlickr() {
    return mShareCountFlickr;
  }
  public static SettingInteger getShareCounterFoursquare() {
    return mShareCountFoursquare;
  }
  public static SettingInteger getShareCounterGallery() {
    return mShareCountGallery;
  }
  public static SettingInteger getShareCounterGooglePlus() {
    return mShareCountGooglePlus;
  }
  public static SettingInteger getShareCounterInstagram() {
    return mShareCountInstagram;
  }
  public static SettingInteger getShareCounterMail() {
    return mShareCountMail;
  }
  public static SettingInteger getShareCounterMMS() {
    return mShareCountMMS;
  }
  public static SettingInteger getShareCounterTwitter() {
    return mShareCountTwitter;
  }
  public static SettingInteger getShareCounterWeiboSina() {
    return mShareCountWeiboSina;
  }
  public static SettingInteger getShareCounterWeiboTc() {
    return mShareCountWeiboTc;
  }
  public static SettingInteger getShareCounterWhatsApp() {
    return mShareCountWhatsApp;
  }
  public static SettingInteger getShareCounterYouTube() {
    return mShareCountYouTube;
  }
}
