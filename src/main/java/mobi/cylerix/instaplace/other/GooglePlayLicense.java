package mobi.cylerix.instaplace.other;

import android.content.Context;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class GooglePlayLicense {
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";
	private static final byte[] SALT = new byte[] {
		0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
	};
	
	private LicenseCheckerCallback mLicenseCheckerCallback;
	private LicenseChecker mChecker;
	private Context mContext;
	
	private Handler mOwnerHandler;
	private Thread mThread;
	
	/**
	 * The check starts inside the constructor, so the handler and the runnable must be usable
	 * before this object is built.
	 */
	public GooglePlayLicense(Context context, Handler handler, Thread thread) {
		mContext = context;
		mOwnerHandler = handler;
		mThread = thread;

		String deviceId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);

		mLicenseCheckerCallback = new MyLicenseCheckerCallback();
		mChecker = new LicenseChecker(mContext
                                    , new ServerManagedPolicy(mContext
                                   		, new AESObfuscator(SALT, mContext.getPackageName(), deviceId)), BASE64_PUBLIC_KEY);

		doCheck();
	}

	/**
	 * Clearing the reference makes a second call a no-op.
	 */
	public void release() {
		if (mChecker != null) {
			mChecker.onDestroy();
			mChecker = null;
		}
	}
	
	private void doCheck() {
		mChecker.checkAccess(mLicenseCheckerCallback);
	}

	private class MyLicenseCheckerCallback implements LicenseCheckerCallback {
		@Override
		public void allow(int policyReason) {
			Log.d("ASDF", "allow");
			
			mOwnerHandler.postDelayed(mThread, 200);
		}

		@Override
		public void dontAllow(int policyReason) {
			Toast.makeText(mContext, "Application is not licensed or not connected to the internet", Toast.LENGTH_SHORT).show();
			
			Log.d("ASDF", "dontAllow " + policyReason);
		}

		@Override
		public void applicationError(int errorCode) {
			String result = "Application error:" + errorCode;
			
			mOwnerHandler.postDelayed(mThread, 200);
			
			Log.d("ASDF", result);
		}
	}
}
