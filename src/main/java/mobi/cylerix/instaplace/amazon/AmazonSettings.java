/*
 * Holds the string keys this app uses with the Amazon Insights SDK: event names, user-profile
 * dimensions, variation variables, project names and credentials. It also has static helpers that
 * collect the segmentation values (app version, country, first-launch flag).
 * AmazonTestsUtils.setSegmentationData reads those helpers, and the SDK setup in AmazonTestsUtils
 * reads the keys.
 */
package mobi.cylerix.instaplace.amazon;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import java.util.Locale;

import mobi.cylerix.instaplace.utils.StorageUtils;

public class AmazonSettings {

    // Event names
    public static final String EVENT_VIEW = "interfaceVersion";
    public static final String EVENT_SHARE_COMPLETED = "shareCompleted";

    // Segmentation dimensions and variation variables
    protected static final String IS_FIRST_START = "isFirstStart";
    protected static final String APP_VERSION = "appVersion";
    protected static final String COUNTRY_CODE = "countryCode";
    protected static final String INTERFACE_TYPE = "interfaceType";
    protected static final String SHOW_BOTTOM_ADS = "showBottomAds";
    protected static final String SHOW_DELETE_BTN = "showDeleteBtn";
    protected static final String SHOW_START_SCREEN = "showStartScreen";

    /**
     * The value read under SKIN_SET is a skin-set name such as "TRAVEL", which
     * AmazonSkinSetsParser turns into a numeric id.
     */
    protected static final String SKIN_SET = "setName";
    protected static final String RANDOMIZE_SKIN = "randomize";

    // Project names
    protected static final String PROJECT_SIMPLE_CHOICE_SKINS = "SimpleChooseSkins";
    /**
     * AmazonTestsUtils requests variations for PROJECT_START_SCREEN unless its mProjectName is
     * changed.
     */
    protected static final String PROJECT_SIMPLE_INTERFACE = "SimpleInterface";
    protected static final String PROJECT_SIMPLE_INTERFACE_DEV = "SimpleInterfaceDev";
    protected static final String PROJECT_SIMPLE_INTERFACE_TWO = "SimpleInterface2";
    protected static final String PROJECT_DIFFERENT_SETS = "DifferentSets";
    protected static final String PROJECT_START_SCREEN = "StartScreen";

    // Amazon access key
    protected static final String PUBLIC_KEY  = "YOUR_AMAZON_INSIGHTS_PUBLIC_KEY";
    /**
     * Both keys are passed to AmazonInsights.newCredentials in AmazonTestsUtils.initialize.
     */
    protected static final String PRIVATE_KEY = "YOUR_AMAZON_INSIGHTS_PRIVATE_KEY";

    /**
     * Reads versionName from the package's own PackageInfo. If the package lookup fails, the
     * result is an empty string.
     */
    protected static String getAppVersion(Context context) {
        String versionName = "";
        try {
            versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Just eat it and return empty string
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns the default locale's country code in upper case, for example "US", or an empty
     * string when the locale has no country.
     */
    protected static String getUserLocale() {
        return java.util.Locale.getDefault().getCountry();
    }

    /**
     * Tries the SIM country first, then the network country, accepting only two-letter codes,
     * which are lowercased with Locale.US so the result does not depend on the device language.
     * The network country is skipped on CDMA phones. Any exception, such as a missing telephony
     * service, falls through to the locale fallback. That fallback is a language code such as
     * "en", so callers can receive either kind of code.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) {
                // SIM country code is available
                return simCountry.toLowerCase(java.util.Locale.US);
            }

            if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) {
                    // network country code is available
                    return networkCountry.toLowerCase(java.util.Locale.US);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Fall back to the default locale's language
        return Locale.getDefault().getLanguage();
    }

    /**
     * Passes through the stored first-launch value as an int, which is then sent as a number
     * dimension.
     */
    protected static int isFirstAppLaunch() {
        return StorageUtils.getStoredFirstAppLaunch();
    }

    public static int IS_FIRST_APP_LAUNCH;

}
