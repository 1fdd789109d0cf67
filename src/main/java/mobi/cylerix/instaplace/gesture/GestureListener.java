/*
 * Turns gestures reported by an Android GestureDetector into actions on the skins and text owned
 * by the PhotoGestureListener that constructs it. Flings change skins or shift skin text, but only
 * on API level 10 and below. Single taps act on the listener's current choice: they open a
 * text-edit dialog, locate the city, toggle units, open venues, refresh a Facebook session or open
 * a music player. It reads the outer listener's package-private fields mSkinsManager, mEdit,
 * mFragment and mChoice directly, so onTouch must have stored a TextView in mEdit before a text
 * tap arrives.
 */
package mobi.cylerix.instaplace.gesture;

import air.byss.mobi.instaplacefree.R;

import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import mobi.cylerix.instaplace.dialog.EditTextDialog;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;
import mobi.cylerix.instaplace.utils.StringUtils;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {

	final PhotoGestureListener photoListener;

	GestureListener(PhotoGestureListener photoListener) {
		super();
		this.photoListener = photoListener;
	}

	@Override
	public final boolean onDown(MotionEvent event) {
		// This should always return true, otherwise the following gestures are not detected.
		return true;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

		// From API 11 PhotoGestureListener.onTouch handles swipes itself by dragging skins and
		// still forwards every event here, so without this early return one swipe would change the
		// skin twice.
		if (Build.VERSION.SDK_INT > 10)
			return true;

		// Horizontal tests run first, so a diagonal fling with enough X travel changes the skin
		// even when its Y travel also qualifies. For example, a fling from x=300 to x=150 (150 px
		// left) at velocityX -500 calls changeSkin(1). The thresholds are 110 px horizontally, 100
		// px vertically and 200 px/s of velocity.
		if((e1.getX() - e2.getX()) > 110.0 && Math.abs(velocityX) > 200.0) {

			photoListener.mSkinsManager.changeSkin(1);
			AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 

		} else if((e2.getX() - e1.getX()) > 110.0 && Math.abs(velocityX) > 200.0 ) {

			photoListener.mSkinsManager.changeSkin(0);
			AnalyticsUtils.sendStatistic("User Tap", "Skin Change", ""); 

		} else if((e1.getY() - e2.getY()) > 100.0  && Math.abs(velocityY) > 200.0 ) {

			photoListener.mSkinsManager.moveTextUp();
			AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 

		} else if((e2.getY() - e1.getY()) > 100.0  && Math.abs(velocityY) > 200.0 ) {

			photoListener.mSkinsManager.moveTextDown();
			AnalyticsUtils.sendStatistic("User Tap", "Skin position", ""); 

		}
		return true;
	}

	private void showEditTextDialog(final boolean kerningText) {

		// isDestroyed exists only from API 17, hence the version guard. A DialogFragment can't be
		// shown on an activity that is gone or finishing.
		if (photoListener.getActivity() == null || photoListener.getActivity().isFinishing() ||
				(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && photoListener.getActivity().isDestroyed())) {
			return;
		}

		String existingText = photoListener.mEdit.getText().toString();

		// In kerning mode the text passes through kerningOff before editing and kerningOn after
		// confirmation, so the user edits the text without kerning.
		if (kerningText) {
			existingText = StringUtils.kerningOff(existingText);
		}

		final EditTextDialog dialog = new EditTextDialog();
		dialog.initializeWith(existingText, ScreenUtils.width());
		dialog.setListenerPositive(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String newMessage = dialog.getEditedText();

				if (kerningText) {
					newMessage = StringUtils.kerningOn(newMessage);
				}

				photoListener.mEdit.setText(newMessage);
				dialog.dismiss();
			}
		});
		dialog.show(photoListener.getActivity().getSupportFragmentManager(), null);
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent event) {
		// Stays false when an online-only choice is tapped while offline; otherwise it takes the
		// superclass result.
		boolean isTapStateReturned=false;

		// With no choice set, a tap does nothing beyond the default handling.
		if( photoListener.mChoice == null) {

			isTapStateReturned = super.onSingleTapUp(event);
			return isTapStateReturned;
		}

		switch (photoListener.mChoice) {

		case SET_TEXT:
			AnalyticsUtils.sendStatistic("User Tap", "Set text", ""); 
			showEditTextDialog(false);
			break;
		case SET_CITY:
			// SET_CITY, SET_GOOGLE and SET_FACEBOOK need the network. When offline they show a
			// warning and return before sending analytics.
			if (!NetworkUtils.isOnline()) {
				NetworkUtils.ifIsOfflineShowWarningMessage();
				return isTapStateReturned;
			}
			AnalyticsUtils.sendStatistic("User Tap", "Set city", "");
			photoListener.mFragment.showLocate();
			break;
		case SET_UNITS:
			AnalyticsUtils.sendStatistic("User Tap", "Set units", ""); 
			// The skin text is reloaded right after the toggle so the displayed values switch to
			// the new units.
			Settings.setUnitsMetric(!Settings.isUnitsMetric());
			photoListener.mSkinsManager.reloadSkinText();
			break;

		case SET_GOOGLE:
			if (!NetworkUtils.isOnline()) {
				NetworkUtils.ifIsOfflineShowWarningMessage();
				return isTapStateReturned;
			}
			AnalyticsUtils.sendStatistic("User Tap", "Show fragment google", ""); 
			photoListener.mFragment.addFragment(R.id.menu_frame, photoListener.mFragment.mGoogleVenues);
			photoListener.getSlidingFragmentActivity().showMenu();
			break;
		case SET_FACEBOOK:
			if (!NetworkUtils.isOnline()) {
				NetworkUtils.ifIsOfflineShowWarningMessage();
				return isTapStateReturned;
			}
			AnalyticsUtils.sendStatistic("User Tap", "facebook refresh", "");
			photoListener.mFragment.mFacebookService.createSession();
			photoListener.mSkinsManager.reloadSkinText();
			break;
		case SET_KERNING_TEXT:
			AnalyticsUtils.sendStatistic("User Tap", "Set text", ""); 
			showEditTextDialog(true);
			break;
		// This is the last case, so the missing break only falls out of the switch.
		case OPEN_MUSIC_PLAYER:
			photoListener.openMusicPlayer();
		}
		isTapStateReturned = super.onSingleTapUp(event);
		return isTapStateReturned;
	}
}
