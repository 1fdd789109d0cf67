/*
 * Sets up process-wide state when the app starts, before any activity runs. It hands the
 * application context to each app helper, starts crash reporting with device and store details,
 * then updates the push installation record and its channel subscriptions from stored settings.
 * The installation is saved only when one of its fields changed. On the first launch only, it
 * enables the boot receiver and sets an alarm for each hour change. onTerminate releases three of
 * the managers set up here.
 */
package mobi.cylerix.instaplace.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.crashlytics.android.Crashlytics;
import com.parse.Parse;
import com.parse.ParseInstallation;
import com.parse.ParsePush;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.controllers.NetworkController;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.managers.OfflineActionManager;
import mobi.cylerix.instaplace.model.ModelFacade;
import mobi.cylerix.instaplace.receivers.BootReceiver;
import mobi.cylerix.instaplace.receivers.NotificationGlobalReceiver;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AlarmUtils;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.FileStorageUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.OfflineUtils;
import mobi.cylerix.instaplace.utils.StorageUtils;

public class Application extends android.app.Application {
    public final static boolean IS_DEVELOPER_MODE = false;

    @Override
    public void onCreate() {
        super.onCreate();

        // Each helper gets the application context rather than an activity, so it can be held for
        // the whole process without keeping a screen alive. Settings is set up before the
        // crash-report keys below, which read the UUID and store name from it.
        Settings.initializeWithContext(getApplicationContext());
        BroadcastManager.initializeWithApplicationContext(getApplicationContext());
        StorageUtils.initializeWithContext(getApplicationContext());
        AnalyticsUtils.initializeWithContext(getApplicationContext());
        FileStorageUtils.initializeWithContext(getApplicationContext());
        OfflineUtils.initializeWithContext(getApplicationContext());
        NetworkUtils.initializeWithContext(getApplicationContext());
        ModelFacade.initializeWithContext(getApplicationContext());
        NetworkController.initializeWithContext(getApplicationContext());
        AmazonTestsUtils.initializeWithContext(getApplicationContext());

        Crashlytics.start(this);
        // An exception from any of these setters is printed, and the keys after it are skipped.
        // Startup carries on either way.
        try {
            Crashlytics.setString("VERSION", android.os.Build.VERSION.RELEASE);
            Crashlytics.setString("MODEL", android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL);
            Crashlytics.setInt("SDK_INT", android.os.Build.VERSION.SDK_INT);
            Crashlytics.setString("LOCALE", Locale.getDefault().toString());
            Crashlytics.setString("UUID", Settings.getUUID());
            Crashlytics.setString("STORE", Settings.getAppStoreString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");
        Parse.setLogLevel(2);

        boolean needUpdate = false;
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // The store name is written only when the installation has none, so an existing value is
        // never replaced.
        String appStore = installation.getString("appStore");
        if (appStore == null) {
            installation.put("appStore", Settings.getAppStoreString());
            needUpdate = true;
        }
        Date lastOpenApp = installation.getDate("lastOpenApp");
        Calendar currentDate = Calendar.getInstance();
        String language = Locale.getDefault().toString();
        if (lastOpenApp != null) {
            Calendar calendarLastOpenApp = Calendar.getInstance();
            calendarLastOpenApp.setTime(lastOpenApp);
            // The open date and language are refreshed at most about weekly: when the year
            // differs, or when today's day of year is more than six past the stored one. With a
            // stored day of 100, today 107 gives 107 > 106 and updates, while today 106 does not.
            if (currentDate.get(Calendar.YEAR) != calendarLastOpenApp.get(Calendar.YEAR) ||
                    currentDate.get(Calendar.DAY_OF_YEAR) > calendarLastOpenApp.get(Calendar.DAY_OF_YEAR) + 6) {
                installation.put("lastOpenApp", currentDate.getTime());
                installation.put("language", language);
                needUpdate = true;
            }
        } else {
            installation.put("lastOpenApp", currentDate.getTime());
            installation.put("language", language);
            needUpdate = true;
        }
        Boolean onWhatsNewCanAccess = Settings.canSubscribeWhatsNew();
        Boolean onInstaWeatherCanAccess = Settings.canSubscribeInstaWeather();

        // Subscriptions run on every launch, whatever needUpdate says. Only one of the Pro and
        // Free channels is changed, picked by edition, so the other keeps whatever state it had.
        if (onWhatsNewCanAccess) {
            ParsePush.subscribeInBackground("What_New");
        } else {
            ParsePush.unsubscribeInBackground("What_New");
        }
        if (Settings.isVersionPro()) {
            if (onInstaWeatherCanAccess) {
                ParsePush.subscribeInBackground("Pro");
            } else {
                ParsePush.unsubscribeInBackground("Pro");
            }
        } else {
            if (onInstaWeatherCanAccess) {
                ParsePush.subscribeInBackground("Free");
            } else {
                ParsePush.unsubscribeInBackground("Free");
            }
        }
        // Saving only when a field changed avoids a background write on most launches.
        if (needUpdate) {
            installation.saveInBackground();
        }

        // The stored flag makes this block run once per install. The first launch records the flag
        // and a checking time, enables the boot receiver and sets the hourly alarm; later launches
        // skip all of it.
        if (!StorageUtils.isReciverAlarmStored()) {
            StorageUtils.storeRecevierAlarm();
            StorageUtils.storeCheckingDate(System.currentTimeMillis());
            enableBootReceiver(getApplicationContext());
            setHourChangeAlarm(getApplicationContext());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        OfflineUtils.release();
        BroadcastManager.release();
        OfflineActionManager.release();
    }


    /**
     * Turns on the boot receiver component. DONT_KILL_APP keeps the running process alive while
     * the setting changes.
     */
    private static void enableBootReceiver(Context context) {

        ComponentName miComponentName = new ComponentName(context, BootReceiver.class);
        PackageManager packageManager = context.getPackageManager();

        packageManager.setComponentEnabledSetting(
                miComponentName,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * Builds an explicit intent that names the notification receiver by class inside this package,
     * so the alarm reaches only that receiver.
     */
    private static Intent getHourChangeIntent(Context context) {
        Intent intent = new Intent();
        intent.setClassName(context.getPackageName(), NotificationGlobalReceiver.class.getName());
        return intent;
    }

    /**
     * Public and static, so the hourly alarm can be set again from other code that has only a
     * Context.
     */
    public static void setHourChangeAlarm(Context context) {
        AlarmUtils.setAlarmEveryHourChange(context, getHourChangeIntent(context));
    }

}
