/*
 * Drawer settings screen that shows each stored user preference as a switch or checkbox image and
 * flips it on tap. The host MainFragment must be supplied through initializeWith before the view
 * is built, because it provides the context, the checkbox drawables, the skin manager and the menu
 * fragment that back navigation returns to. Each tap writes the negated value through Settings,
 * then reads it back to redraw that control. Some taps also refresh the skin, broadcast a model
 * refresh, or change Parse push channel subscriptions. Several toggles do nothing while
 * AccessPro.isFreeVersion reports the free version.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.parse.ParsePush;

import mobi.cylerix.instaplace.events.RefreshModelEvent;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IBackable;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.other.AccessPro;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

/**
 * Fragment(Menu_Settings) : List item : for drawer menu
 */

public class SettingsListFragment extends Fragment implements View.OnClickListener, IBackable {
	private TextView mTextBack;
	private ImageView mBtnSwitchUnits;
	private ImageView mBtnSwitchHDPhoto;
	private LinearLayout mBtnOverlayLogo;
	private ImageView mIconOverlaylogo;
	private ImageView mBtnSwitchHashtag;
	private LinearLayout mBtnMarkerTime;
	private ImageView mIconMarkerTime;
	private LinearLayout mBtnSaveSharePhoto;
	private ImageView mIconSaveSharePhoto;
	private LinearLayout mBtnSaveOriginalVideo;
	private ImageView mIconSaveOriginalVideo;
	private LinearLayout mBtnOfflineMode;
	private ImageView mIconOfflineMode;
	private LinearLayout mBtnSubscribeWhatsNew;
	private ImageView mIconSubscribeWhatsNew;
	private LinearLayout mBtnSubscribeInstaweather;
	private ImageView mIconSubscribeInstaweather;

	private LinearLayout mBtnOnlyEnglishName;
	private ImageView mIconOnlyEnglishName;

	/**
	 * Checkbox drawables used for every on/off option; they are set only in initializeWith and
	 * stay 0 until then.
	 */
	private int mOnResId;
	private int mOffResId;

	/**
	 * Host fragment that everything else reaches through; while it is null, onViewCreated binds no
	 * controls and getContext returns null.
	 */
	public MainFragment mFragment;

	public SettingsListFragment() {
		setRetainInstance(true); // Keep the fragment instance across configuration changes
	}

    /**
     * Must run before onViewCreated so the host reference and the checkbox drawables are in place
     * when the controls are first drawn.
     */
    public void initializeWith(MainFragment fragment) {
        mFragment = fragment;
		mOnResId = R.drawable.checkbox_on;
		mOffResId = R.drawable.checkbox_off;
    }

    private SlidingFragmentActivity getSlidingFragmentActivity() {
        return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
    }

    /**
     * Returns the application context of the host's activity, not of this fragment's own activity,
     * and null when there is no host or the host is detached.
     */
    public Context getContext() {
        FragmentActivity fragmentActivity = getFragmentActivity();
        return fragmentActivity == null ? null : fragmentActivity.getApplicationContext();
    }

    private FragmentActivity getFragmentActivity() {
        return mFragment == null ? null : mFragment.getActivity();
    }

	/** Called when create view */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with no parent, so the layout root receives no layout params from container.
		return inflater.inflate(R.layout.list_settings, null);
	}

	/** Called once the view has been created; binds the controls to the current settings */
	@Override
	public void onViewCreated(View v, Bundle savedInstanceState) {
		// With no host every control stays unbound and gets no click listener, so onClick is never
		// reached for them.
		if (mFragment != null) {
			mTextBack = (TextView) v.findViewById(R.id.textBack);
			mTextBack.setOnClickListener(this);

			mBtnSwitchUnits = (ImageView) v.findViewById(R.id.btnSwitchUnits);
			mBtnSwitchUnits.setOnClickListener(this);
			// For units the left switch image means metric; the HD switch below uses the opposite
			// side, where right means on.
			mBtnSwitchUnits.setImageResource(Settings.isUnitsMetric() ? R.drawable.switch_left
					: R.drawable.switch_right);

			mBtnSwitchHDPhoto = (ImageView) v.findViewById(R.id.btnSwitchResolution);
			mBtnSwitchHDPhoto.setOnClickListener(this);
			mBtnSwitchHDPhoto.setImageResource(Settings.isHdPhoto() ? R.drawable.switch_right
					: R.drawable.switch_left);

			mBtnOverlayLogo = (LinearLayout) v.findViewById(R.id.overlayLogo);
			mBtnOverlayLogo.setOnClickListener(this);
			mIconOverlaylogo = (ImageView) v.findViewById(R.id.iconOverlayLogo);
			mIconOverlaylogo.setImageResource(Settings.hasOverlayLogo() ? mOnResId : mOffResId);

			mBtnMarkerTime = (LinearLayout) v.findViewById(R.id.markerTime);
			mBtnMarkerTime.setOnClickListener(this);
			mIconMarkerTime = (ImageView) v.findViewById(R.id.iconMarkerTime);
			mIconMarkerTime.setImageResource(Settings.hasTimestamp() ? mOnResId : mOffResId);

			mBtnSwitchHashtag = (ImageView) v.findViewById(R.id.btnSwitchHashtag);
			mBtnSwitchHashtag.setOnClickListener(this);
			// Left means the basic hashtag mode is on.
			mBtnSwitchHashtag.setImageResource(Settings.hasHashtagModeBasic() ? R.drawable.switch_left
					: R.drawable.switch_right);

			mBtnOnlyEnglishName = (LinearLayout) v.findViewById(R.id.onlyEnglishName);
			mBtnOnlyEnglishName.setOnClickListener(this);
			mIconOnlyEnglishName = (ImageView) v.findViewById(R.id.iconOnlyEnglishName);
			mIconOnlyEnglishName.setImageResource(Settings.isOnlyEnglishName() ? mOnResId : mOffResId);

			mBtnSaveSharePhoto = (LinearLayout) v.findViewById(R.id.saveSharePhoto);
			mBtnSaveSharePhoto.setOnClickListener(this);
			mIconSaveSharePhoto = (ImageView) v.findViewById(R.id.iconSaveSharePhoto);
			mIconSaveSharePhoto.setImageResource(Settings.canSaveSharePhoto() ? mOnResId : mOffResId);

			mBtnSaveOriginalVideo = (LinearLayout) v.findViewById(R.id.saveOriginalVideo);
			mBtnSaveOriginalVideo.setOnClickListener(this);
			mIconSaveOriginalVideo = (ImageView) v.findViewById(R.id.iconSaveOriginalVideo);
			mIconSaveOriginalVideo.setImageResource(Settings.canSaveOriginalVideo() ? mOnResId
					: mOffResId);

			mBtnOfflineMode = (LinearLayout) v.findViewById(R.id.offlineMode);
			mBtnOfflineMode.setOnClickListener(this);
			mIconOfflineMode = (ImageView) v.findViewById(R.id.iconOfflineMode);
			mIconOfflineMode.setImageResource(Settings.isOfflineModeEnabled() ? mOnResId
					: mOffResId);

			mBtnSubscribeWhatsNew = (LinearLayout) v.findViewById(R.id.subscribeWhatsNew);
			mBtnSubscribeWhatsNew.setOnClickListener(this);
			mIconSubscribeWhatsNew = (ImageView) v.findViewById(R.id.iconSubscribeWhatsNew);
			mIconSubscribeWhatsNew
					.setImageResource(Settings.canSubscribeWhatsNew() ? mOnResId : mOffResId);

			mBtnSubscribeInstaweather = (LinearLayout) v.findViewById(R.id.subscribeInstaweather);
			mBtnSubscribeInstaweather.setOnClickListener(this);
			mIconSubscribeInstaweather = (ImageView) v.findViewById(R.id.iconSubscribeInstaweather);
			mIconSubscribeInstaweather.setImageResource(Settings.canSubscribeInstaWeather()
					? mOnResId : mOffResId);

			TextView version = (TextView) v.findViewById(R.id.textVersion);
			// If the package lookup throws NameNotFoundException, the exception is swallowed and
			// the version label keeps whatever text the layout gives it.
			try {
				version.setText(ResourcesUtils.getString(R.string.version) + " "
						+ getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName);
			} catch (PackageManager.NameNotFoundException e) {

			}
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		// Fetched once per tap; only the units and timestamp cases use it, and both skip the
		// refresh when there is no host.
		SkinsManager skinManager = getSkinManager();

		switch (v.getId()) {
			case R.id.textBack:
				onBackPressed();
				break;

			case R.id.btnSwitchUnits:
				AnalyticsUtils.sendStatistic("User Tap", "Switch units", "");
				// Same pattern for each option: store the negated value, then read it back so the
				// image shows what was actually stored, e.g. metric true becomes false and the
				// switch_right image is shown.
				Settings.setUnitsMetric(Settings.isUnitsMetric() ? false : true);
				mBtnSwitchUnits.setImageResource(Settings.isUnitsMetric() ? R.drawable.switch_left
						: R.drawable.switch_right);
				// Units affect displayed text, so the skin's text is reloaded to show the new
				// units.
				if (skinManager != null) {
					skinManager.reloadSkinText();
				}
				break;

			case R.id.btnSwitchResolution:
				AnalyticsUtils.sendStatistic("User Tap", "Switch resolution", "");
				Settings.setHdPhoto(Settings.isHdPhoto() ? false : true);
				mBtnSwitchHDPhoto.setImageResource(Settings.isHdPhoto() ? R.drawable.switch_right
						: R.drawable.switch_left);
				break;

			case R.id.overlayLogo:
				AnalyticsUtils.sendStatistic("User Tap", "Logo overlay", "");
				// Pro-only option: in the free version the tap is still reported to analytics, but
				// the setting and its icon stay unchanged.
				if (!AccessPro.isFreeVersion(mFragment)) {
					Settings.setHasOverlayLogo(Settings.hasOverlayLogo() ? false : true);
					mIconOverlaylogo.setImageResource(Settings.hasOverlayLogo() ?
							mOnResId : mOffResId);
				}
				break;

			case R.id.markerTime:
				AnalyticsUtils.sendStatistic("User Tap", "Timestamp", "");
				if (!AccessPro.isFreeVersion(mFragment)) {
					Settings.setHasTimestamp(Settings.hasTimestamp() ? false : true);
					mIconMarkerTime.setImageResource(Settings.hasTimestamp() ? mOnResId : mOffResId);
					// Refreshes the timestamp shown by the skin after the setting changes, and
					// only for non-free users.
					if (skinManager != null) {
						skinManager.refreshTimestamp();
					}
				}
				break;

			case R.id.btnSwitchHashtag:
				AnalyticsUtils.sendStatistic("User Tap", "Switch hashtag", "");
				if (!AccessPro.isFreeVersion(mFragment)) {
					Settings.sethasHashtagModeBasic(
							Settings.hasHashtagModeBasic() ? false : true);
					mBtnSwitchHashtag.setImageResource(Settings.hasHashtagModeBasic()
							? R.drawable.switch_left : R.drawable.switch_right);
				}
				break;

			case R.id.onlyEnglishName:
				AnalyticsUtils.sendStatistic("User Tap", "Only English Name", "");
				if (!AccessPro.isFreeVersion(mFragment)) {
					Settings.setOnlyEnglishName(Settings.isOnlyEnglishName() ? false : true);
					mIconOnlyEnglishName.setImageResource(
							Settings.isOnlyEnglishName() ? mOnResId : mOffResId);
					// A RefreshModelEvent(true) is broadcast only when Settings.checkLanguage()
					// returns false after the change.
					if (!Settings.checkLanguage()) {
						BroadcastManager.sendBroadcast(new RefreshModelEvent(true));
					}
				}
				break;

			case R.id.saveSharePhoto:
				AnalyticsUtils.sendStatistic("User Tap", "Save Share Photo", "");
				if (!AccessPro.isFreeVersion(mFragment)) {
					Settings.setCanSaveSharePhoto(Settings.canSaveSharePhoto() ? false : true);
					mIconSaveSharePhoto
							.setImageResource(Settings.canSaveSharePhoto() ? mOnResId : mOffResId);
				}
				break;

			case R.id.saveOriginalVideo:
				AnalyticsUtils.sendStatistic("User Tap", "Save Original Video", "");
				// Not gated by AccessPro, unlike the photo sharing option above.
				Settings.setCanSaveOriginalVideo(Settings.canSaveOriginalVideo() ? false : true);
				mIconSaveOriginalVideo.setImageResource(Settings.canSaveOriginalVideo() ? mOnResId
						: mOffResId);
				break;

			case R.id.offlineMode:
				// The new value is computed once and reused for the analytics label
				// ("true"/"false"), the stored setting and the icon.
				boolean offlineEnabled = !Settings.isOfflineModeEnabled();
				AnalyticsUtils.sendStatistic("User Tap", "Offline mode",
						String.valueOf(offlineEnabled));
				Settings.setOfflineModeEnabled(offlineEnabled);
				mIconOfflineMode.setImageResource(offlineEnabled ? mOnResId
						: mOffResId);
				break;

			case R.id.subscribeWhatsNew:
				// Stored before the analytics call, so the label "True"/"False" reports the new
				// value; String.valueOf on a String returns it unchanged.
				Settings.setCanSubscribeWhatsNew(Settings.canSubscribeWhatsNew() ? false : true);
				AnalyticsUtils.sendStatistic("User Tap", "Subscribe Whats New", String
						.valueOf(Settings.canSubscribeWhatsNew() ? "True" : "False"));

				mIconSubscribeWhatsNew
						.setImageResource(Settings.canSubscribeWhatsNew() ? mOnResId : mOffResId);

				// Subscription to the "What_New" push channel follows the newly stored value.
				if (Settings.canSubscribeWhatsNew()) {
					ParsePush.subscribeInBackground("What_New");
				} else {
					ParsePush.unsubscribeInBackground("What_New");
				}
				break;

			case R.id.subscribeInstaweather:
				Settings.setCanSubscribeInstaWeather(
						Settings.canSubscribeInstaWeather() ? false : true);
				AnalyticsUtils.sendStatistic("User Tap", "Subscribe Instaweather", String
						.valueOf(Settings.canSubscribeInstaWeather() ? "True" : "False"));

				mIconSubscribeInstaweather.setImageResource(Settings.canSubscribeInstaWeather()
						? mOnResId : mOffResId);

				// The channel depends on the edition: a pro user turning the option on subscribes
				// to "Pro", a free user to "Free"; only that one channel is changed on each tap.
				if (Settings.isVersionPro()) {
					if (Settings.canSubscribeInstaWeather()) {
						ParsePush.subscribeInBackground("Pro");
					} else {
						ParsePush.unsubscribeInBackground("Pro");
					}
				} else {
					if (Settings.canSubscribeInstaWeather()) {
						ParsePush.subscribeInBackground("Free");
					} else {
						ParsePush.unsubscribeInBackground("Free");
					}
				}
				break;

			default:
				break;
		}
	}

	@Override
	public boolean onBackPressed() {
		AnalyticsUtils.sendStatistic("User Tap", "Back Settings", "");
		// Uses this fragment's own activity here, while getContext goes through the host's
		// activity.
		FragmentActivity activity = getActivity();
		if (activity != null) {
			try {
				activity.getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_right_out).replace(
								R.id.menu_frame, mFragment.mMenu).commit();
				getSlidingFragmentActivity().showMenu();
				return true;
			} catch (Exception e) {
				return false;
			}
		}
		return false;
	}

	/**
	 * Skin manager owned by the host, or null when no host was set.
	 */
	private SkinsManager getSkinManager() {
		return mFragment != null ? mFragment.mSkinsManager : null;
	}
}
