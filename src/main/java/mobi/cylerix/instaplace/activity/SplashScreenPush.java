/*
 * Splash variant for launches from a push notification. It logs the open, tags the share source as
 * "push", and posts a forward to MainActivity after a fixed 5 s. As in the normal splash, onPause
 * and back call release, which cancels the pending forward before the screen finishes.
 */
package mobi.cylerix.instaplace.activity;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.parse.ParseAnalytics;

import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.sql.OfflineLicenseSQLHelper;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class SplashScreenPush extends Activity implements IReleaseable {

	private Handler mHandler;
	private Thread mThread;

	private AlertDialog mAlertDialog;

	private OfflineLicenseSQLHelper mOfflineLicense;

	private long mStart;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        ParseAnalytics.trackAppOpenedInBackground(getIntent());

        AnalyticsUtils.sendScreenStatistic("SplashScreen");
        AnalyticsUtils.setShareSource("push");

		setContentView(R.layout.splash_screen);

		mHandler = new Handler();

		// This thread is never started; it only wraps runApplication so the handler can run it on
		// the main thread.
		mThread = new Thread() {
			public void run() {
				runApplication();
			}
		};

		mOfflineLicense = new OfflineLicenseSQLHelper(getApplicationContext());

		// This variant has no early trigger, so the wait is always the full 5 s.
		mHandler.postDelayed(mThread, 5000L);

        AnalyticsUtils.sendStatistic("User Tap", "Push: main", "");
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

	@Override
	public void release() {
		if (mAlertDialog != null) {
			mAlertDialog.dismiss();
			mAlertDialog = null;
		}

		// Cancelling the posted callback and then nulling the handler makes a second release, such
		// as back followed by pause, skip this block.
		if (mHandler != null && mThread != null) {
			mHandler.removeCallbacks(mThread);
			mThread.interrupt();
			mHandler = null;
		}
	}

	final void runApplication() {
		try {
			Intent intent = new Intent();

			intent.setClassName(getPackageName(), "mobi.cylerix.instaplace.activity.MainActivity");
			startActivity(intent);

			// finish precedes the transition override so the fade applies when MainActivity
			// replaces this screen.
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
}
