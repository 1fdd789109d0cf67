/*
 * Launch splash screen that sets pro status, records where the launch came from for analytics, and
 * after a delay forwards to StartScreen or MainActivity. The forward step is a Thread object used
 * only as a Runnable and posted to a main-thread Handler, so runApplication runs on the UI thread.
 * The delay is 5 s, or 400 ms when AmazonTestsUtils reports it is already loaded. Its completion
 * listener can shorten the wait to 100 ms. Pausing or pressing back calls release and finishes, so
 * the forward happens only if the screen stays in the foreground until the callback fires.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.parse.ParseAnalytics;

import java.util.Date;
import java.util.List;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.appwidget.CustomAppWidgetUpdateService;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.intents.SetSkinIntent;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.sql.OfflineLicenseSQLHelper;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.CustomAction;

public class SplashScreen extends Activity implements IReleaseable {

    private AlertDialog mAlertDialog;

    private OfflineLicenseSQLHelper mOfflineLicense;

    private long mStart;

    Handler mHandler;
    Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // If either of two listed packages is installed, the app is switched to pro before any
        // other setup.
        if (isAppturboUnlockable(getApplicationContext())) {
            Settings.setVersionPro();
            if (mHandler != null) {
                mHandler.removeMessages(0);
            }
        }

        // Pro users are given the "standard" interface type.
        if (Settings.isVersionPro()) {
            AmazonTestsUtils.setInterfaceType("standard");
        }

        AmazonTestsUtils.setOnAmazonInsightsListener(new AmazonTestsUtils.OnAmazonInsightsListener() {
            @Override
            public void onComplete() {
                // The null check skips the repost if the listener fires before onCreate creates
                // the handler or after release has cleared it. Otherwise the pending delay is cut
                // short and the forward step runs 100 ms later.
                if (mHandler != null) {
                    mHandler.removeMessages(0);
                    mHandler.postDelayed(mThread, 100L);
                }
            }
        });

        Intent intent = getIntent();
        if (intent != null) {
            ParseAnalytics.trackAppOpenedInBackground(intent);

            String sender = intent.getStringExtra("sender");
            if (sender != null) {

                // Any sender extra resets the last push time, so checkRunAfterSendNotification is
                // used only for launches that have no sender.
                Settings.setLastTimeSendPush(0L);

                // Senders are matched by the simple class names of the components that build the
                // launch intent.
                if (sender.equals(ActivityWhatNewPush.class.getSimpleName())) {
                    AnalyticsUtils.setShareSource("whats_new_push");
                    AnalyticsUtils.sendScreenStatistic("SplashScreen WhatsNew");
                }
                else if (sender.equals(CustomAppWidgetUpdateService.class.getSimpleName())) {
                    AnalyticsUtils.setShareSource("widget");
                    AnalyticsUtils.sendScreenStatistic("SplashScreen Widget");
                }
            }
            else {
                AnalyticsUtils.setShareSource("normal");
                checkRunAfterSendNotification();
            }

            String method = intent.getStringExtra("method");
            if (method != null && method.equals("skinSet")) {
                // A "skinSet" launch stores the intent as a custom action for another part of the
                // app to pick up.
                CustomAction.setCustomAction(new SetSkinIntent(intent));
            }
        }
        else {
            AnalyticsUtils.setShareSource("normal");
            checkRunAfterSendNotification();
        }

        setContentView(R.layout.splash_screen);

        mHandler = new Handler();

        // This thread is never started. Its run method executes only when the handler delivers it.
        mThread = new Thread() {
            public void run() {
                runApplication();
            }
        };

        mOfflineLicense = new OfflineLicenseSQLHelper(getApplicationContext());

        // The delay is chosen after the listener is registered, so a slow load can still be cut
        // short through onComplete.
        long delay = 5000L;
        if (AmazonTestsUtils.isAmazonLoaded()) {
            delay = 400L;
        }

        mHandler.postDelayed(mThread, delay);

        AnalyticsUtils.sendStatistic("User Tap", "Normal", "");
    }

    @Override
    protected void onPause() {
        super.onPause();

        release();

        finish();
    }

    @Override
    public void onBackPressed() {
        release();

        finish();
    }

    private Uri getAndroidShareMenuUri(){
        Intent intent = getIntent();
        if (intent == null) {
            return null;
        }
        String action = intent.getAction();

        // A URI is returned only for an ACTION_SEND intent that has an EXTRA_STREAM; every other
        // case returns null.
        if (Intent.ACTION_SEND.equals(action)) {
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (uri != null) {
                return uri;
            }
        }
        return null;
    }

    final void runApplication() {
        try {
            Intent intent = new Intent();

            if (AmazonTestsUtils.isStartScreenShown()) {
                intent.setClassName(getPackageName(), "mobi.cylerix.instaplace.activity.StartScreen");
            }
            else {
                intent.setClassName(getPackageName(), "mobi.cylerix.instaplace.activity.MainActivity");
            }
            Uri sender = getAndroidShareMenuUri();
            if(sender != null){
                intent.setAction(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_STREAM,sender);
            }
            // This check runs after the send check. When both apply, the action becomes
            // "widget_share" and replaceExtras swaps all extras for the launch intent's, which
            // replaces the stream added above.
            if(MainFragment.hasWidgetShareIntent(getIntent())){
                intent.setAction("widget_share");
                intent.replaceExtras(getIntent());
            }
            AmazonTestsUtils.setStartApp();

            startActivity(intent);

            // finish comes before overridePendingTransition so the fade animations apply to this
            // switch.
            finish();

            overridePendingTransition(R.anim.fadein,R.anim.fadeout);
        }
        catch(ActivityNotFoundException e) {
            Toast.makeText(
                    getApplicationContext(),
                    R.string.main_activity_not_found,
                    Toast.LENGTH_LONG).show();
        }
    }

    private void checkRunAfterSendNotification(){

        // The threshold is one hour, or 3,600,000 ms. A push sent 30 minutes ago only clears the
        // stamp, while one sent 2 hours ago, or a stamp of 0, logs the screen statistic.
        if (new Date().getTime() - Settings.getLastTimeSendPush() >= 60 * 60 * 1000) {
            AnalyticsUtils.sendScreenStatistic("SplashScreen");
        } else {
            Settings.setLastTimeSendPush(0L);
        }
    }

    @Override
    public void release() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
            mAlertDialog = null;
        }

        // Removing the callback before nulling the handler cancels a pending forward. The null
        // handler then makes later onComplete calls and repeated release calls do nothing.
        if (mThread != null && mHandler != null) {
            mHandler.removeCallbacks(mThread);
            mThread.interrupt();
            mHandler = null;
        }
    }

    /**
     * Scans every installed package with no extra info flags and compares names
     * case-insensitively.
     */
    public static boolean isAppturboUnlockable(Context context) {
        final PackageManager pm = context.getPackageManager();

        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            if (info.packageName.equalsIgnoreCase("com.appturbo.appturboCA2015") || info.packageName.equalsIgnoreCase("com.appturbo.appoftheday2015")) {
                return true;
            }
        }

        return false;
    }
}
