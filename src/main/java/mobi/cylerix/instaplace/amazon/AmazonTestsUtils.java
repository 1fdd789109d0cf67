/*
 * Static holder for Amazon Insights A/B testing. initializeWithContext creates the SDK clients,
 * unless the app is appturbo-unlockable or the pro version. It then sends segmentation dimensions
 * and asynchronously requests variations for mProjectName. The variation callback copies each
 * variable into static fields, parses the skin set, and notifies the listener; until then the
 * getters return the field defaults. setStartApp makes later callbacks be ignored, and
 * setOnAmazonInsightsListener clears that flag again. initializeWithContext must run before
 * createAndRecordEvent, which reads mContext.
 */
package mobi.cylerix.instaplace.amazon;

import android.content.Context;

import com.amazon.insights.ABTestClient;
import com.amazon.insights.AmazonInsights;
import com.amazon.insights.Event;
import com.amazon.insights.EventClient;
import com.amazon.insights.InsightsCallback;
import com.amazon.insights.InsightsCredentials;
import com.amazon.insights.InsightsOptions;
import com.amazon.insights.UserProfile;
import com.amazon.insights.Variation;
import com.amazon.insights.VariationSet;
import com.amazon.insights.error.InsightsError;

import mobi.cylerix.instaplace.activity.SplashScreen;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class AmazonTestsUtils {

    private final static String TAG = "AmazonInsightsSDK";

    /**
     * Assigned on every initializeWithContext call, even when the SDK is not started.
     */
    private static Context mContext;

    /**
     * Called once for each variation callback that is accepted.
     */
    public static OnAmazonInsightsListener mOnAmazonInsightsListener;

    /**
     * Null until initialize runs.
     */
    private static ABTestClient mABTestClient;
    public static EventClient mEventClient;

    private static UserProfile mUserProfile;

    /**
     * The same name is used both to request variations and to pick the variation out of the
     * returned set.
     */
    static String  mProjectName     = AmazonSettings.PROJECT_START_SCREEN;
    /**
     * Stays empty until a variation arrives. While empty, createAndRecordEvent skips the
     * AnalyticsUtils mirror.
     */
    static String  mVariationName   = "";
    /**
     * While true, the variation callback discards its results.
     */
    static boolean mIsAppStarted    = false;
    /**
     * Becomes true only after a variation callback has been applied. An SDK error leaves it false.
     */
    static boolean mIsAmazonLoaded  = false;

    /**
     * These defaults apply until a variation is applied. They are also passed as fallbacks to
     * getVariableAs*, so a variable missing from the variation keeps its current value.
     */
    static String  mInterfaceType       = "simple";
    static boolean mShowBottomAds       = true;
    static boolean mShowDeleteBtn       = false;
    /**
     * "BASIC" and id 1 agree with the parser's mapping, so the name and the id are consistent
     * before any variation arrives.
     */
    static String  mSkinSet             = "BASIC";
    static int     mSkinSetId           = 1;
    static boolean mRandomizeSkin       = false;
    static boolean mShowStartScreen     = false;

    /**
     * submitAmazonEvents calls submitEvents only when this is true.
     */
    private static boolean USE_AMAZON_TESTS = false;

    public interface OnAmazonInsightsListener {

        public void onComplete();

    }

    /**
     * Stores the context first, because both initialize and createAndRecordEvent depend on
     * mContext.
     */
    public static void initializeWithContext(Context context) {

        mContext = context;

        // AMAZON INSIGHTS SDK INITIALIZATION FOR AB TESTS
        if (    !SplashScreen.isAppturboUnlockable(mContext) &&
                !Settings.isVersionPro()) {
            initialize();
        }

    }

    /**
     * The three clients must be assigned before the last two calls, because setSegmentationData
     * uses mUserProfile and getInterfaceTypeVariation uses mABTestClient.
     */
    private static void initialize() {
        // Set up Public API Key and Private API Key
        InsightsCredentials credentials = AmazonInsights.newCredentials(AmazonSettings.PUBLIC_KEY, AmazonSettings.PRIVATE_KEY);
        // Create an Insights Configuration
        InsightsOptions options = AmazonInsights.newOptions(true, true);

        // Create an Amazon Insights configuration.
        AmazonInsights insightsInstance =
                AmazonInsights.newInstance(credentials, mContext, options);

        // Create the object allowing access to A/B methods.
        mABTestClient = insightsInstance.getABTestClient();
        // Create the object allowing access to event recording methods.
        mEventClient = insightsInstance.getEventClient();
        // Create the object allowing access to user profile recording methods.
        mUserProfile = insightsInstance.getUserProfile();

        setSegmentationData();
        getInterfaceTypeVariation();
    }

    /**
     * Resetting mIsAppStarted lets the next variation callback be applied and reach the new
     * listener.
     */
    public static void setOnAmazonInsightsListener(OnAmazonInsightsListener listener) {
        mOnAmazonInsightsListener = listener;
        mIsAppStarted = false;
    }

    /**
     * Records the event through the SDK and, once a variation is known, mirrors it to
     * AnalyticsUtils with category "AB Test", the event name as action and the variation name as
     * label.
     */
    public static void createAndRecordEvent(String eventName) {
        // AMAZON INSIGHTS SDK -- create and record event
        if (    !SplashScreen.isAppturboUnlockable(mContext) &&
                !Settings.isVersionPro()) {
            Event event = mEventClient.createEvent(eventName);
            mEventClient.recordEvent(event);

            if (!mVariationName.isEmpty()) {
                AnalyticsUtils.sendStatistic(
                        "AB Test",
                        eventName,
                        mVariationName
                );
            }
        }
    }

    public static void submitAmazonEvents() {
        if (USE_AMAZON_TESTS) {
            mEventClient.submitEvents();
        }
    }

    /**
     * Runs asynchronously: results land in the static fields only when the SDK invokes the
     * callback.
     */
    public static void getInterfaceTypeVariation() {
        // AMAZON INSIGHTS SDK -- for AB TESTS
        mABTestClient.getVariations(mProjectName).setCallback(new InsightsCallback<VariationSet>() {
            @Override
            public void onComplete(VariationSet variationSet) {
                // Results are applied only while mIsAppStarted is false.
                if (!mIsAppStarted) {

                    Variation variation = variationSet.getVariation(mProjectName);
                    mVariationName      = variation.getName();

                    // Each variable falls back to the field's current value, for example "simple"
                    // for interfaceType when the variation does not define it.
                    mInterfaceType      = variation.getVariableAsString(AmazonSettings.INTERFACE_TYPE, mInterfaceType);
                    mShowBottomAds      = variation.getVariableAsBoolean(AmazonSettings.SHOW_BOTTOM_ADS, mShowBottomAds);
                    mShowDeleteBtn      = variation.getVariableAsBoolean(AmazonSettings.SHOW_DELETE_BTN, mShowDeleteBtn);
                    mSkinSet            = variation.getVariableAsString(AmazonSettings.SKIN_SET, mSkinSet);
                    mRandomizeSkin      = variation.getVariableAsBoolean(AmazonSettings.RANDOMIZE_SKIN, mRandomizeSkin);
                    mShowStartScreen    = variation.getVariableAsBoolean(AmazonSettings.SHOW_START_SCREEN, mShowStartScreen);
                    mIsAmazonLoaded     = true;

                    // For example, a variation with setName "EMOTIONS" sets mSkinSetId to 2 and
                    // persists 2 through Settings.setLastSkinSet.
                    int parsedSkinSet   = AmazonSkinSetsParser.parseSkinSetFromAmazon(mSkinSet);
                    mSkinSetId          = parsedSkinSet;

                    Settings.setLastSkinSet(parsedSkinSet);

                    // The listener is notified after mSkinSetId is updated, so it sees the new id.
                    if (mOnAmazonInsightsListener != null) {
                        mOnAmazonInsightsListener.onComplete();
                    }

                    String display = displaySettings();
                }

            }

            // On error, only the superclass handler runs, so every field keeps its default.
            @Override
            public void onError(final InsightsError e) {
                super.onError(e);
            }
        });
    }

    /**
     * Produces text like "interfaceType: 'simple' showBottomAds: 'true' ..." for each of the six
     * variation values.
     */
    public static String displaySettings() {
        return  AmazonSettings.INTERFACE_TYPE + ": '" + mInterfaceType + "'" +
                " " +
                AmazonSettings.SHOW_BOTTOM_ADS + ": '" + mShowBottomAds + "'" +
                " " +
                AmazonSettings.SHOW_DELETE_BTN + ": '" + mShowDeleteBtn + "'" +
                " " +
                AmazonSettings.SKIN_SET + ": '" + mSkinSet + "'" +
                " " +
                AmazonSettings.RANDOMIZE_SKIN + ": '" + mRandomizeSkin + "'" +
                " " +
                AmazonSettings.SHOW_START_SCREEN + ": '" + mShowStartScreen + "'";
    }

    /**
     * Uses contains, so "simpleGrid" also counts as simple. isSimpleGridInterfaceVersion, in
     * contrast, needs an exact match.
     */
    public static boolean isSimpleInterfaceVersion() {
        return mInterfaceType.contains("simple");
    }

    public static boolean isSimpleGridInterfaceVersion() {
        return mInterfaceType.equals("simpleGrid");
    }

    /**
     * A later accepted variation callback can overwrite this value. It keeps the value only if the
     * variation lacks interfaceType.
     */
    public static void setInterfaceType(String interfaceType) {
        mInterfaceType = interfaceType;
    }

    public static void setStartApp() {
        mIsAppStarted = true;
    }

    public static boolean isBottomAdsShown() {
        return mShowBottomAds;
    }

    public static boolean isDeleteButtonShown() {
        return mShowDeleteBtn;
    }

    public static boolean isRandomizeSkin() {
        return mRandomizeSkin;
    }

    public static boolean isStartScreenShown() {
        return mShowStartScreen;
    }

    public static int getSkinSetId() {
        return mSkinSetId;
    }

    public static boolean isAmazonLoaded() {
        return mIsAmazonLoaded;
    }

    /**
     * Requires mUserProfile to be set. It sends the app version and country as string dimensions
     * and the first-launch flag as a number dimension.
     */
    private static void setSegmentationData() {
        String appVersion   = AmazonSettings.getAppVersion(mContext);
        String userCountry  = AmazonSettings.getUserCountry(mContext);
        int isFirstStart    = AmazonSettings.isFirstAppLaunch();

        // This controls an A/B test to segment the audience. While this is running (i.e. activated) this user profile segment will work.
        mUserProfile.addDimensionAsString(AmazonSettings.APP_VERSION, appVersion);

        // This controls an A/B test to segment the audience. While this is running (i.e. activated) this user profile segment will work.
        mUserProfile.addDimensionAsString(AmazonSettings.COUNTRY_CODE, userCountry);

        // This controls an A/B test to segment the audience. While this is running (i.e. activated) this user profile segment will work.
        mUserProfile.addDimensionAsNumber(AmazonSettings.IS_FIRST_START, isFirstStart);

        String dimensionValues = AmazonSettings.APP_VERSION + ": '" + appVersion + "'" +
                " " +
                "userCountry: '" + userCountry + "' " +
                " " +
                AmazonSettings.IS_FIRST_START + ": '" + isFirstStart + "'";

    }

}
