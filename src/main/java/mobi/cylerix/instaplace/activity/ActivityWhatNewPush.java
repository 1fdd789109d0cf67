package mobi.cylerix.instaplace.activity;

import android.content.Intent;

/**
 * The "What's new" page opened from a push: leaving it starts the app through its splash screen, which tells this
 * sender apart by its name.
 */
public class ActivityWhatNewPush extends ActivityWhatNew {

	@Override
	public void onBackPressed() {
		Intent intent = new Intent(this, SplashScreen.class);
		// The splash screen reads this extra under the key "sender".
		intent.putExtra("sender", ActivityWhatNewPush.class.getSimpleName());
		startActivity(intent);
		// This page leaves the stack, so Back from the app does not return to it.
		finish();
	}
}
